/*
 * Stand-in for the app's absent native library "keys" (libkeys.so). It implements
 * com.torrarex.android.core.utils.NativeMethodUtils.getZipKey() by returning the JVM system
 * property swal.zip.key, the setting the server stand-in reads as well. No key is held here.
 * Built by tools/libkeys.sh into target/native.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_torrarex_android_core_utils_NativeMethodUtils_getZipKey(JNIEnv *env, jobject self)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "swal.zip.key");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name);
}
