/*
 * Builds a full-screen overlay for the main activity: an invisible RelativeLayout holding a
 * centred, wrap-content container view. The overlay is added to MainActivity.actInstance and then
 * hidden. The shared static fields are set only by initExpressView, so MainActivity.mActivity and
 * MainActivity.actInstance must exist before it is called. Calling it again adds a second overlay
 * and overwrites the fields. switchshowExpressAds only writes GameConfig.debugPay.
 */
package com.weldator.game.ddz.gdtadvertutil;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.game.config.GameConfig;
import com.weldator.game.common.util.Util;
import com.weldator.game.ddz.MainActivity;

public class NativeExpressActivity extends Activity {

    private static final String TAG = "NativeExpressActivity";
    private static int adWidth = 330;

    private static int adHeight = 200;
    public static RelativeLayout rl = null;
     static RelativeLayout container = null;
    static RelativeLayout.LayoutParams lp = null;
    static TextView textView = null;
    static RelativeLayout parentLayout = null;
    private static String fromtype = "";


    private static boolean is_show_byhome =false;
    private static String   ad_location =  "";
    public static void initExpressView() {

        // The overlay fills the parent in both directions, so when it is visible it covers the
        // whole content area.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        rl = new RelativeLayout(MainActivity.mActivity);
        // This listener consumes every touch, so while rl is visible nothing under it gets input.
        // That holds even though rl starts INVISIBLE.
        rl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Util.logd(TAG, "syj setOnTouchListener onTouch");
                return true;    // 永远返回true，拦截所有触摸事件
            }
        });

        // Other code reaches the container through this static field. It wraps its content and is
        // centred inside rl.
        NativeExpressActivity.container = new RelativeLayout(MainActivity.mActivity);

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        rl.addView(container, rlParams);

        // This runs on whatever thread calls initExpressView, and addContentView changes the view
        // tree. The caller therefore has to be on the UI thread.
        MainActivity.actInstance.addContentView(rl, lp);
        //隐藏自己

        rl.setVisibility(View.INVISIBLE);


    }


/************START ———————————GDT 广告管理中心 ************************/


    public static void getGDTAdShow(String type, final String fromType) {


    }

    public static void getAdShow() {

    }


    public static void ViewClose() {
        Util.logd("syj 123 onDestroy:", "212465");


    }
    public static void switchshowExpressAds(boolean isDebug) {



        // The boolean goes straight into GameConfig.debugPay; nothing in this class changes.
        GameConfig.debugPay = isDebug;

    }


/************END———————————GDT 广告管理中心 ************************/


}
