/*
 * Keeps an empty, transparent view in an overlay window for as long as the service lives, adding
 * it in onCreate and removing it in onDestroy. Binding returns a binder with no methods.
 */
package com.weldator.game.ddz;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class StatusBarService extends Service {
    private View overlayView;

    private final class LocalBinder extends Binder {}

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayView = new View(this);
        // Default params fill the screen in both directions; the two flags let every touch and key
        // pass to the windows underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Apps may use TYPE_APPLICATION_OVERLAY from Android 8.0 on, and older releases get
        // TYPE_SYSTEM_OVERLAY; either needs the draw-over-other-apps permission, or addView
        // throws.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(overlayView, params);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Pairs with the addView in onCreate; the field is cleared afterwards.
        windowManager.removeView(overlayView);
        overlayView = null;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
