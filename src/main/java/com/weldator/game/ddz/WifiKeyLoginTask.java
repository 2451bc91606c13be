/*
 * Decides how the WkLogin login starts: with saved login data or an open id it calls
 * MainActivity.handleAutoLogin, and otherwise it opens a new WkLogin login that asks for USERINFO.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.lantern.sdk.openapi.WkLogin;

final class WifiKeyLoginTask implements Runnable {
   public final void run() {
      Util.logv("cocos2d-x debug: MainActivity", "kay wifiLoginData : " + MainActivity.wifiLoginData + "  wifiLoginOpenId : " + MainActivity.wifiLoginOpenId);
      // Null and the empty string both count as missing, and either value is enough, but the
      // stored login type must also match.
      if((MainActivity.wifiLoginData != null && !MainActivity.wifiLoginData.equals("") || MainActivity.wifiLoginOpenId != null && !MainActivity.wifiLoginOpenId.equals("")) && MainActivity.getLoginType().equals("WIFI钥匙")) {
         MainActivity.handleAutoLogin();
      } else {
         WkLogin.login(MainActivity.mActivity, "USERINFO");
      }

   }
}
