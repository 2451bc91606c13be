/*
 * Static entry point that bridges Java to a native library. loadLibrary loads the native
 * libraries, and init passes the context to ZIMCocos2dxHelper. initForJava also hands the app
 * credentials to the native client, while the register methods pass listener objects straight to
 * native code. The static GLSurfaceView field is shared with ZIMTimer. loadLibrary must run before
 * any native method here is called, or that call fails with UnsatisfiedLinkError.
 */
package com.bravadex.zimsdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.bravadex.zimsdk.listener.ZIMAudioListener;
import com.bravadex.zimsdk.listener.ZIMChatRoomListener;
import com.bravadex.zimsdk.listener.ZIMConnectionListener;
import com.bravadex.zimsdk.listener.ZIMFriendListener;
import com.bravadex.zimsdk.listener.ZIMGroupListener;
import com.bravadex.zimsdk.listener.ZIMMessageListener;

public class ZIMSDK {

	public static String TAG = "ZIM";
	/**
	 * Stays null unless initForCocos sets it. While it is non-null, ZIMTimer delivers timeouts
	 * through this view's queueEvent instead of on its own timer thread.
	 */
	public static GLSurfaceView GLSurfaceView = null;

	private static native void nativeInitClient(String appid, String appkey);

	private static native void nativeRegisterConnectionListener(ZIMConnectionListener connectionlistener);

	private static native void nativeRegisterFriendListener(ZIMFriendListener friendlistener);

	private static native void nativeRegisterGroupListener(ZIMGroupListener grouplistener);

	private static native void nativeRegisterChatRoomListener(ZIMChatRoomListener chatroomlistener);

	private static native void nativeRegisterMessageListener(ZIMMessageListener messagelistener);

	private static native void nativeRegisterAudioListener(ZIMAudioListener audiolistener);

	private static native String nativeGetCurrentUser();

	public static void registerConnectionListener(ZIMConnectionListener listener) {
		nativeRegisterConnectionListener(listener);
	}

	public static void registerFriendListener(ZIMFriendListener listener) {
		nativeRegisterFriendListener(listener);
	}

	public static void registerGroupListener(ZIMGroupListener listener) {
		nativeRegisterGroupListener(listener);
	}

	public static void registerChatRoomListener(ZIMChatRoomListener listener) {
		nativeRegisterChatRoomListener(listener);
	}

	public static void registerMessageListener(ZIMMessageListener listener) {
		nativeRegisterMessageListener(listener);
	}

	public static void registerAudioListener(ZIMAudioListener listener) {
		nativeRegisterAudioListener(listener);
	}

	public static String getCurrentUser() {
		return nativeGetCurrentUser();
	}

	/**
	 * Each library gets its own try, so a missing one only logs a warning and the remaining ones
	 * are still attempted. The order is sqlite3, lame, then zimsdk.
	 */
	public static void loadLibrary() {
		Log.d(TAG, "loadLibrary");
		try {
			System.loadLibrary("sqlite3");
		} catch (UnsatisfiedLinkError err) {
			Log.e("JNI", "WARNING: Could not load libsqlite3.so " + err.toString());
		}
		try {
			System.loadLibrary("lame");
		} catch (UnsatisfiedLinkError err) {
			Log.e("JNI", "WARNING: Could not load liblame.so " + err.toString());
		}
		try {
			System.loadLibrary("zimsdk");
		} catch (UnsatisfiedLinkError err) {
			Log.e("JNI", "WARNING: Could not load libzimsdk.so " + err.toString());
		}
	}

	public static void init(Context context) {
		ZIMCocos2dxHelper.init(context);
	}

	/**
	 * Sets the shared view and then runs init. Unlike initForJava, it never calls
	 * nativeInitClient.
	 */
	public static void initForCocos(Context context, GLSurfaceView glSurfaceView) {
		GLSurfaceView = glSurfaceView;
		init(context);
	}

	/**
	 * The helper is set up with the context first, and only then is the native client given the
	 * credentials.
	 */
	public static void initForJava(Context context, String appid, String appkey) {
		init(context);
		nativeInitClient(appid, appkey);
	}
}
