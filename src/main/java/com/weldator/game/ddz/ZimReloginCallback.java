/*
 * Does for the login that ZimLogoutCallback starts what ZimLoginCallback does for a first login,
 * posting its own ZimReloginGroupFetchTask and ZimReloginRedPointTask. It writes the same static
 * MainActivity state, isimlogin and mLuarefeshBottomRedPoint, so either login path leaves the app
 * in the same state.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMCallBack;

/**
 * Login callback chained after a logout. On success it marks IM as logged in, records an event,
 * and may hand a pending Lua callback to the GL thread.
 */
class ZimReloginCallback
  extends ZIMCallBack
{
  final ZimLogoutCallback outer;
  
  ZimReloginCallback(ZimLogoutCallback outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void onSuccess()
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do login onSuccess");
    // Starts a background thread only when the preference stored under the player id reads back
    // empty.
    if (MainActivity.readSharedPreference(MainActivity.mPlayerId).equals("")) {
      // The thread is not joined, and onSuccess goes on at once.
      new Thread(new ZimReloginGroupFetchTask(this)).start();
    }
    // The logout before this login set it false, so here it turns true again.
    MainActivity.isimlogin = true;
    MainActivity.umengOnEvent("IM", "IM_LOGIN_SUCCESS");
    // -1 means no Lua callback is pending, so nothing is posted.
    if (MainActivity.mLuarefeshBottomRedPoint != -1) {
      ((MainActivity)MainActivity.actInstance).runOnGLThread(new ZimReloginRedPointTask(this));
    }
  }
  
  @Override
  public void onProgress(int progress)
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do login onProgress");
  }
  
  @Override
  public void onError(int errorCode)
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do login onError");
    // Logs a generic failure event, then one that carries the code. For example, errorCode 6 gives
    // "IM_LOGIN_FAILED:6".
    MainActivity.umengOnEvent("IM", "IM_LOGIN_FAILED");
    MainActivity.umengOnEvent("IM_failed", "IM_LOGIN_FAILED:" + errorCode);
  }
}
