/*
 * Posted to the GL thread by ZimLoginCallback after a successful login. It delivers the pending
 * bottom red-point refresh to Lua and then frees that handle.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class ZimLoginRedPointTask
  implements Runnable
{
  final ZimLoginCallback outer;
  
  ZimLoginRedPointTask(ZimLoginCallback outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    // Runs on the GL thread. It calls the pending Lua callback once with an empty string.
    Zimgroup.IM_OutPrintThread("runOnGLThread");
    // The handle is read when this runs, not when the task was posted.
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefeshBottomRedPoint, "");
    // Released and reset to -1 after the call, so each registered callback fires at most once.
    Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuarefeshBottomRedPoint);
    MainActivity.mLuarefeshBottomRedPoint = -1;
  }
}
