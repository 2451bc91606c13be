// Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib): the listener the activity
// registers, and the background music switch, which has no sound to resume here.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static Cocos2dxHelperListener sListener;

	public interface Cocos2dxHelperListener {
		void runOnGLThread(Runnable runnable);
	}

	static void init(Cocos2dxHelperListener listener) {
		sListener = listener;
	}

	public static Cocos2dxHelperListener getCocos2dxHelperListener() {
		return sListener;
	}

	public static void resumeBackgroundMusic() {
		Log.d("Cocos2dxHelper", "resumeBackgroundMusic");
	}
}
