package com.weldator.game.ddz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.weldator.appstyle.vivo.R;

import java.io.File;

class MainActivity$76 implements Runnable {
	final MainActivity this$0;
	final Intent val$data;

	MainActivity$76(MainActivity activity, Intent data) {
		this.this$0 = activity;
		this.val$data = data;
	}

    // Crops the picked image to a square PNG on the SD card.
    public void run() {
        if (this.val$data != null) {
            Uri uri = this.val$data.getData();
            if (uri != null) {
                String sourcePath = MainActivity.getPath(MainActivity.mContext, uri);
                if (sourcePath != null) {
                    Uri SourceUri = Uri.fromFile(new File(sourcePath));
                    String Doutpath = MainActivity.getSDCardDirectory();
                    if (Doutpath == null || Doutpath.equals("")) {
                        MainActivity.showToast(MainActivity.mContext.getString(R.string.unknown_error));
                        return;
                    }
                    Uri DestUri = Uri.fromFile(new File(MainActivity.getSDCardDirectory() + "ddzheadout.png"));
                    Intent cropintent = new Intent("com.android.camera.action.CROP");
                    cropintent.setDataAndType(MainActivity.getFileUri(MainActivity.mActivity, sourcePath), "image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        cropintent.addFlags(1);
                    }
                    cropintent.putExtra("crop", "true");
                    cropintent.putExtra("aspectX", 1);
                    cropintent.putExtra("aspectY", 1);
                    cropintent.putExtra("return-data", false);
                    cropintent.putExtra("output", DestUri);
                    cropintent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                    cropintent.putExtra("noFaceDetection", true);
                    try {
                        this.this$0.startActivityForResult(cropintent, 4);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        MainActivity.showToast(MainActivity.mContext.getString(R.string.unknown_error));
                    }
                }
            }
        }
    }
}
