/*
 * Downloads an image URL with one shared OkHttp client on a new background thread and writes it
 * into a "Browser" folder under the public pictures directory. It then posts back to the main
 * thread, where it asks the media scanner to index the file and shows a success or failure toast.
 * download returns null for every failure, and save uses that alone to choose the message.
 * fileName picks the stored name from the URL or from the response content type.
 */
package com.mireto.browser.web.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mireto.browser.R;
import com.mireto.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves an image of a page into the pictures folder, off the main thread, and tells the user the
 * result.
 */
public class ImageLoadManager {

    private static final String FOLDER = "Browser";
    /**
     * Created lazily by client() and shared by all instances; the synchronized getter keeps two
     * concurrent saves from building two clients.
     */
    private static OkHttpClient sClient;

    private Context mContext;
    /**
     * Bound to the main looper, so the result runnable posted from the worker thread runs on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageLoadManager(Context context) {
        this.mContext = context;
    }

    public void save(final String imageUrl) {
        // Each call starts its own thread, so several saves can run at once; none are queued or
        // cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(imageUrl);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null file covers an HTTP error, a missing body, a folder that cannot
                        // be created, an I/O error and a URL that Request.Builder rejects.
                        if (file != null) {
                            // Lets the gallery list the new picture.
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            // The success message is given the folder (the file's parent), not the
                            // file name.
                            ToastUtils.showShort(mContext.getString(R.string.image_save_success, file.getParent()));
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.image_save_failed));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the saved file, or null when the image could not be fetched or written.
     */
    private File download(String imageUrl) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        try {
            // execute() blocks until the response arrives, which is why download runs only on the
            // thread started by save; a malformed URL throws IllegalArgumentException, caught
            // below.
            Response response = client().newCall(new Request.Builder().url(imageUrl).build()).execute();
            try {
                // This check sits inside the try/finally, so the response is still closed when it
                // returns null early.
                if (!response.isSuccessful() || response.body() == null || (!dir.exists() && !dir.mkdirs())) {
                    return null;
                }
                File file = new File(dir, fileName(imageUrl, response.header("Content-Type")));
                InputStream in = response.body().byteStream();
                // An existing file with the same name is truncated and overwritten by
                // FileOutputStream.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // If the copy throws, the stream is still closed and a partial file stays on
                    // disk, while download returns null.
                    out.close();
                }
                return file;
            } finally {
                // Releases the response on every path, including the early null return.
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The last path segment of the URL when it names an image file, else a time-stamped name with
     * the extension of the content type.
     */
    private static String fileName(String imageUrl, String contentType) {
        String name = Uri.parse(imageUrl).getLastPathSegment();
        // Keeps a segment that has none of the listed reserved characters and ends in a known
        // image extension, matched case-insensitively through (?i); for example "cat.PNG" is kept,
        // while "photo" or "a.php" falls through.
        if (!TextUtils.isEmpty(name) && name.matches("[^/\\\\:*?\"<>|]+\\.(?i)(jpe?g|png|gif|webp|bmp)")) {
            return name;
        }
        String ext = "jpg";
        if (contentType != null && contentType.startsWith("image/")) {
            // For example, "image/png; charset=x" gives "png"; a missing or non-image content type
            // keeps "jpg".
            ext = contentType.substring(6).split(";")[0].trim();
        }
        return "IMG_" + System.currentTimeMillis() + "." + ext;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
