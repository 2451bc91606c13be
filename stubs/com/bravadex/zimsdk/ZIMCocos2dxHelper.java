// Stand-in for the IM SDK's cocos2d-x helper (com.bravadex.zimsdk): keeps the application context.
package com.bravadex.zimsdk;

import android.content.Context;

public class ZIMCocos2dxHelper {
	static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
