/*
 * Makes a newly written file visible to media apps by asking the system to scan it.
 */
package com.mireto.browser.download.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

public class UiUtils {

    //刷新相册
    public static void updateMedia(final Context mContext, String path) {
        // On KitKat and later only the given path is scanned, and its resulting content URI is
        // broadcast again once the scan completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String pathNew, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            mContext.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            // Before KitKat the path goes out as the data of an ACTION_MEDIA_MOUNTED broadcast
            // instead.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(path)));
        }
    }
}
