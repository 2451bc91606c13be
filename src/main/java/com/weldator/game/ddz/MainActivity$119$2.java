package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$119$2
  implements Runnable
{
  final MainActivity$119 outer;
  
  MainActivity$119$2(MainActivity$119 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void run()
  {
    // Runs on the GL thread. It calls the pending Lua callback once with an empty string.
    Zimgroup.IM_OutPrintThread("runOnGLThread");
    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefeshBottomRedPoint, "");
    // Released and reset to -1 after the call, so each registered callback fires at most once.
    Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuarefeshBottomRedPoint);
    MainActivity.mLuarefeshBottomRedPoint = -1;
  }
}
