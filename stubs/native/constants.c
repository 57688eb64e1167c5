/*
 * Stand-in for the app's native library libconstants.so, bound to
 * com.bradator.global.common.NativeCall. Its keys (sign key, encryption key, SDK licence, ad unit
 * id) are the maker's secrets and are not rebuilt: every getter answers an empty string, the same
 * as NativeCall's own answer when the library is missing, so no key check passes.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_bradator_global_common_NativeCall_getSignKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_bradator_global_common_NativeCall_getEncKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_bradator_global_common_NativeCall_getAlyacLicense(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_bradator_global_common_NativeCall_getADXUnitId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
