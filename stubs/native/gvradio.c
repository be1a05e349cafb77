/*
 * Stand-in for the native library gvradio that StoveSDKPluginActivity.Start() loads (a binary that
 * ships with the game and cannot be had). It only provides the native method the activity declares,
 * mimiminit(), which does nothing here. The build compiles it into target/native/libgvradio.so.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_fenvozo_stovesdk_plugin_StoveSDKPluginActivity_mimiminit(JNIEnv *env, jobject self)
{
    (void) env;
    (void) self;
}
