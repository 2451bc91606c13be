/*
 * Passes the message unchanged. The Zimgroup handle is read when run executes and stays
 * registered, so later group voice notifications reach the same function.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to Zimgroup.mLuaGroupVoiceMsgNotifyReq. This handle is held on Zimgroup, not
 * MainActivity.
 */
class GroupVoiceNotifyTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  GroupVoiceNotifyTask(ImMessageListener outer, String message)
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
