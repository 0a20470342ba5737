/* Stand-in for the Cocos2d-x engine's native library (libcocos2djs.so): it supplies the native
 * sound switch that PYActivity declares. There is no game sound under the host, so it does nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_dravinix_kpinyin_PYActivity_ControlSound(JNIEnv *env, jclass cls, jint agree)
{
}
