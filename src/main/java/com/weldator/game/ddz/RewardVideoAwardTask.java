/*
 * When run, calls the global Lua function getRewardVideoAward with an empty string argument.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class RewardVideoAwardTask implements Runnable
{
    @Override
	public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString ("getRewardVideoAward", "");
        
    }
}
