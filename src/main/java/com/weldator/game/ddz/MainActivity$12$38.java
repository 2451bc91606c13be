package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to Zimgroup.mLuaGroupVoiceMsgNotifyReq. This handle is held on Zimgroup, not
 * MainActivity.
 */
class MainActivity$12$38
  implements Runnable
{
  final MainActivity$12 outer;
  final String message;
  
  MainActivity$12$38(MainActivity$12 outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Zimgroup.mLuaGroupVoiceMsgNotifyReq, this.message);
  }
}
