/*
 * Streams a response body to destFileDir/destFileName in 8 KB chunks on the calling thread,
 * creating the folder first when it is absent. After each chunk it posts the running fraction to
 * inProgress through OkHttpUtils.runOnMain, and it returns the written File as the parsed result.
 */
package com.mireto.http.okhttp.callback;

import com.mireto.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the body as destFileDir/destFileName, reporting the progress.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        // OkHttp reports -1 here when the body length is unknown, so the progress step below then
        // reports 0.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            // If the folder can't be made, opening the FileOutputStream below throws an
            // IOException, which reaches the caller.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        byte[] buf = new byte[8192];
        long sum = 0;
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Fraction of bytes written so far: for example, 4096 of 16384 gives 0.25. It is
                // final because the posted Runnable captures it.
                final float progress = total > 0 ? sum * 1.0f / total : 0f;
                // Each chunk queues its own Runnable, so a large body produces many progress
                // callbacks.
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        }
        return file;
    }
}
