// Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib), which is not in this repository.
// It only gives the members the project calls: the static context and a GL thread of its own,
// a HandlerThread named GLThread that runs posted Runnables in order, as the engine's would.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
	private static Context sContext;
	private static Handler sGLHandler;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxHelper.init(this);
	}

	@Override
	public void runOnGLThread(Runnable runnable) {
		synchronized (Cocos2dxActivity.class) {
			if (sGLHandler == null) {
				HandlerThread thread = new HandlerThread("GLThread");
				thread.start();
				sGLHandler = new Handler(thread.getLooper());
			}
		}
		sGLHandler.post(runnable);
	}
}
