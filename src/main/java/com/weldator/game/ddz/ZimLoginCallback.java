/*
 * Handles the outcome of an IM login. Its work goes through static MainActivity state: isimlogin,
 * the preference stored under the player id, and the Lua handle mLuarefeshBottomRedPoint, which
 * ZimLoginRedPointTask later calls and clears. A failure only records analytics events through
 * umengOnEvent.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMCallBack;

/**
 * Login callback. Success sets isimlogin, may start a group id fetch, and posts any pending
 * red-point callback.
 */
final class ZimLoginCallback
  extends ZIMCallBack
{
  @Override
  public final void onSuccess()
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do login onSuccess");
    Zimgroup.IM_OutPrintThread("login onSuccess");
    // The group id fetch runs on its own thread only when the preference stored under the player
    // id is empty.
    if (MainActivity.readSharedPreference(MainActivity.mPlayerId).equals("")) {
      new Thread(new ZimLoginGroupFetchTask(this)).start();
    }
    // Set after the fetch thread starts, so the fetch may still be running when isimlogin turns
    // true.
    MainActivity.isimlogin = true;
    MainActivity.umengOnEvent("IM", "IM_LOGIN_SUCCESS");
    // -1 means no Lua callback is registered. The call is posted with runOnGLThread, not made from
    // this callback's thread.
    if (MainActivity.mLuarefeshBottomRedPoint != -1) {
      ((MainActivity)MainActivity.actInstance).runOnGLThread(new ZimLoginRedPointTask(this));
    }
  }
  
  @Override
  public final void onProgress(int progress)
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do login onProgress");
  }
  
  @Override
  public final void onError(int errorCode)
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do login onError");
    MainActivity.umengOnEvent("IM", "IM_LOGIN_FAILED");
    // The second event appends the code. For example, errorCode 6 gives "IM_LOGIN_FAILED:6".
    MainActivity.umengOnEvent("IM_failed", "IM_LOGIN_FAILED:" + errorCode);
  }
}
