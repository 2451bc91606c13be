// Stand-in for the cocos2d-x Lua bridge (org.cocos2dx.lib) and the Lua VM behind it. Each call
// from Java to Lua is logged under the tag "Lua" and kept in order, so that an example or a test,
// playing Lua's part, can read what Java sent: "<id>(<payload>)", "<global>(<payload>)" and
// "release <id>".
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	private static final List<String> calls = new ArrayList<String>();

	private static synchronized int record(String call) {
		Log.d("Lua", call);
		calls.add(call);
		return 0;
	}

	/** What Java has sent to Lua so far, oldest first. */
	public static synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return record(luaFunctionId + "(" + value + ")");
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return record(luaFunctionName + "(" + value + ")");
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return record("release " + luaFunctionId);
	}
}
