package com.mireto.mytest.xupgrade.util;

import android.content.Context;

import com.mireto.mytest.xupgrade.callback.InstallResultCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Silent install through the system package manager ("pm install -r"), for system builds.
 */
public class PackageUtils {

    /**
     * Installs apkPath on a worker thread; cb gets 1 when pm reports success, 0 otherwise (no pm,
     * no permission, a bad apk).
     */
    public static void installSys(Context context, final String apkPath, final InstallResultCallBack cb,
                                  final String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    // -r replaces an installed app and keeps its data.
                    Process process = new ProcessBuilder("pm", "install", "-r", apkPath)
                            .redirectErrorStream(true).start();
                    StringBuilder out = new StringBuilder();
                    // Output is read to the end before waitFor; otherwise pm could block on a full
                    // pipe.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                        }
                    }
                    // Success needs both an exit code of 0 and "Success" somewhere in the output.
                    if (process.waitFor() == 0 && out.toString().contains("Success")) {
                        result = 1;
                    }
                } catch (Exception e) {
                    result = 0;
                }
                if (cb != null) {
                    cb.back(result, apkPath);
                }
            }
        }, "install-" + packageName).start();
    }
}
