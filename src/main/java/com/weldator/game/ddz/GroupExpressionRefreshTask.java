/*
 * Passes the message unchanged to the refresh handle shared by friend and group refresh tasks
 * alike. Nothing is released or reset afterwards.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaIsRefershTxt. The handle is read when run, not when queued.
 */
class GroupExpressionRefreshTask
  implements Runnable
{
  final ImMessageListener outer;
  final String message;
  
  GroupExpressionRefreshTask(ImMessageListener outer, String message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsRefershTxt, this.message);
  }
}
