/*
 * Handles the outcome of an IM logout. With reconnect false, a successful logout chains a new
 * login through ZimReloginCallback, using MainActivity.mPlayerId and im_token as they stand at
 * that moment. With reconnect true the session simply ends. Errors and progress are only logged,
 * so a failed logout leaves isimlogin unchanged.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMCallBack;
import com.bravadex.zimsdk.service.ZIMConnectionService;

/**
 * Logout callback. When reconnect is false, a successful logout is followed by a new login with
 * the same player id and token.
 */
final class ZimLogoutCallback
  extends ZIMCallBack
{
  /**
   * False, not true, is the value that starts the relogin in onSuccess.
   */
  final boolean reconnect;
  
  ZimLogoutCallback(boolean reconnect)
  {
    this.reconnect = reconnect;
  }
  
  @Override
  public final void onSuccess()
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do logout onSuccess");
    // Cleared before the relogin, so it stays false until the login callback reports success.
    MainActivity.isimlogin = false;
    if (!this.reconnect) {
      ZIMConnectionService.login(MainActivity.mPlayerId, MainActivity.im_token, new ZimReloginCallback(this));
    }
  }
  
  @Override
  public final void onProgress(int progress)
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do logout onProgress");
  }
  
  @Override
  public final void onError(int errorCode)
  {
    Util.logi("cocos2d-x debug: MainActivity", "ZIM_Login do logout onError");
  }
}
