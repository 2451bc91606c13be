/*
 * Turns the picked image's result intent into a crop request. The picked URI is resolved to a file
 * path and handed to a crop activity through getFileUri. The square PNG is meant to land in
 * ddzheadout.png in the SD card directory, and the outcome comes back to the activity under
 * request code 4.
 */
package com.weldator.game.ddz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.weldator.appstyle.vivo.R;

import java.io.File;

class AvatarCropTask implements Runnable {
	final MainActivity activity;
	final Intent data;

	AvatarCropTask(MainActivity activity, Intent data) {
		this.activity = activity;
		this.data = data;
	}

    // Crops the picked image to a square PNG on the SD card.
    public void run() {
        // A missing intent, URI or path ends the task silently, with no toast.
        if (this.data != null) {
            Uri uri = this.data.getData();
            if (uri != null) {
                String sourcePath = MainActivity.getPath(MainActivity.mContext, uri);
                if (sourcePath != null) {
                    String Doutpath = MainActivity.getSDCardDirectory();
                    // Without an SD card directory there is nowhere to write the crop, so the user
                    // gets the unknown-error toast.
                    if (Doutpath == null || Doutpath.equals("")) {
                        MainActivity.showToast(MainActivity.mContext.getString(R.string.unknown_error));
                        return;
                    }
                    Uri DestUri = Uri.fromFile(new File(MainActivity.getSDCardDirectory() + "ddzheadout.png"));
                    Intent cropintent = new Intent("com.android.camera.action.CROP");
                    cropintent.setDataAndType(MainActivity.getFileUri(MainActivity.mActivity, sourcePath), "image/*");
                    // From Android N the crop app needs a read grant for the source URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cropintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    cropintent.putExtra("crop", "true");
                    cropintent.putExtra("aspectX", 1);
                    cropintent.putExtra("aspectY", 1);
                    // Setting return-data to false keeps the bitmap out of the result intent; the
                    // crop goes to the output file instead.
                    cropintent.putExtra("return-data", false);
                    cropintent.putExtra("output", DestUri);
                    cropintent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                    cropintent.putExtra("noFaceDetection", true);
                    try {
                        this.activity.startActivityForResult(cropintent, 4);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        MainActivity.showToast(MainActivity.mContext.getString(R.string.unknown_error));
                    }
                }
            }
        }
    }
}
