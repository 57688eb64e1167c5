/*
 * Stand-in for the SDK's native library libCSourceWrapper.so, bound to
 * com.dorvira.alyac.util.AYCSourceWrapper ("CdnServer" and "CloudServer" both answer the base URL
 * itself). See source_wrapper.h for the URL setting; language and package are not used.
 */
#include "source_wrapper.h"

JNIEXPORT jstring JNICALL Java_com_dorvira_alyac_util_AYCSourceWrapper_getUrl(
        JNIEnv *env, jclass cls, jstring type, jstring language, jstring packageName) {
    return sw_get_url(env, type);
}

JNIEXPORT jboolean JNICALL Java_com_dorvira_alyac_util_AYCSourceWrapper_isApkFile(
        JNIEnv *env, jclass cls, jstring path) {
    return sw_is_apk(env, path);
}

JNIEXPORT jbyteArray JNICALL Java_com_dorvira_alyac_util_AYCSourceWrapper_dummy(
        JNIEnv *env, jclass cls, jbyteArray in) {
    return sw_dummy(env, in);
}
