/*
 * Stand-in for the SDK's native key store libnativekey-jni.so, bound to
 * com.dorvira.alyac.common_utils.utils.NativeKey. The keys are the maker's secrets and are not
 * rebuilt: every getter answers null, so no key check passes.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_dorvira_alyac_common_1utils_utils_NativeKey_getDecryptKey(
        JNIEnv *env, jclass cls, jobject context, jint launcherLevel) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_dorvira_alyac_common_1utils_utils_NativeKey_getRequestKey(
        JNIEnv *env, jclass cls, jobject context, jint launcherLevel) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_dorvira_alyac_common_1utils_utils_NativeKey_getNativeKey__Landroid_content_Context_2IIIZ(
        JNIEnv *env, jclass cls, jobject context, jint launcherLevel, jint start, jint length, jboolean isSDK) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_dorvira_alyac_common_1utils_utils_NativeKey_getKey1xMisc(
        JNIEnv *env, jclass cls, jobject context, jint keyId) {
    return NULL;
}
