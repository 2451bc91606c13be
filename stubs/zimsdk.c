/*
 * Stand-in for the IM SDK's native library libzimsdk.so, which is not in this repository. Its JNI
 * functions serve ZIMSDK's native methods by handing the listeners and calls to the Java
 * stand-in, com.bravadex.zimsdk.ZIMServer. Built by the pom with gcc into target/native.
 */
#include <jni.h>

static jclass server(JNIEnv *env)
{
	return (*env)->FindClass(env, "com/bravadex/zimsdk/ZIMServer");
}

static void registerListener(JNIEnv *env, jobject listener)
{
	jclass cls = server(env);
	if (cls == NULL)
		return;
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "registerListener", "(Ljava/lang/Object;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, listener);
}

JNIEXPORT void JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeInitClient(JNIEnv *env, jclass c, jstring appid, jstring appkey)
{
	jclass cls = server(env);
	if (cls == NULL)
		return;
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "initClient", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, cls, m, appid, appkey);
}

JNIEXPORT void JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeRegisterConnectionListener(JNIEnv *env, jclass c, jobject l)
{
	registerListener(env, l);
}

JNIEXPORT void JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeRegisterFriendListener(JNIEnv *env, jclass c, jobject l)
{
	registerListener(env, l);
}

JNIEXPORT void JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeRegisterGroupListener(JNIEnv *env, jclass c, jobject l)
{
	registerListener(env, l);
}

JNIEXPORT void JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeRegisterChatRoomListener(JNIEnv *env, jclass c, jobject l)
{
	registerListener(env, l);
}

JNIEXPORT void JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeRegisterMessageListener(JNIEnv *env, jclass c, jobject l)
{
	registerListener(env, l);
}

JNIEXPORT void JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeRegisterAudioListener(JNIEnv *env, jclass c, jobject l)
{
	registerListener(env, l);
}

JNIEXPORT jstring JNICALL Java_com_bravadex_zimsdk_ZIMSDK_nativeGetCurrentUser(JNIEnv *env, jclass c)
{
	jclass cls = server(env);
	if (cls == NULL)
		return NULL;
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "getCurrentUser", "()Ljava/lang/String;");
	return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, cls, m);
}
