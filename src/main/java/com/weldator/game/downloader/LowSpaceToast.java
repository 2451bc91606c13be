/*
 * Shows the low-storage toast for a failed APK download; ApkDownloader posts it to the UI thread,
 * using the downloader's context.
 */
package com.weldator.game.downloader;

import android.widget.Toast;

import com.weldator.appstyle.vivo.R;

final class LowSpaceToast implements Runnable {
    final ApkDownloader downloader;

    LowSpaceToast( final ApkDownloader dl ) {
        downloader = dl;
    }

    public final void run() {
        Toast.makeText(downloader.context, downloader.context.getResources().getString(R.string.str_space_insuff_sdk) , Toast.LENGTH_SHORT).show();
    }
}
