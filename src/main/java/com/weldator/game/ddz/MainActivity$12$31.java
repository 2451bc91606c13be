package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards message to mLuaIsRefershTxt. The handle is read when run, not when queued.
 */
class MainActivity$12$31
  implements Runnable
{
  final MainActivity$12 outer;
  final String message;
  
  MainActivity$12$31(MainActivity$12 outer, String message)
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
