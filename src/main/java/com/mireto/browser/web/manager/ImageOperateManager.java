/*
 * Asks the user in a dialog to confirm an image download and, on confirmation, saves the image at
 * the given URL through ImageLoadManager.
 */
package com.mireto.browser.web.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mireto.browser.R;

public class ImageOperateManager {
    public static void downloadImage(final Context context, final String imageUrl){
        // This is the support-library AlertDialog, so the context must be an Activity using an
        // AppCompat theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.notify_tips));
        builder.setMessage(context.getString(R.string.download_image_message));
        String positiveText = context.getString(R.string.download_image_ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new ImageLoadManager is made for each confirmed save; cancelling only closes
                // the dialog.
                new ImageLoadManager(context).save(imageUrl);
                dialog.dismiss();
            }
        });
        String negativeText = context.getString(R.string.download_image_cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
