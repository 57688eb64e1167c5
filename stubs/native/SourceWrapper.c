/*
 * Stand-in for the SDK's native library libSourceWrapper.so, bound to
 * com.dorvira.alyac.common_utils.v1x_common.AYCSourceWrapper. See source_wrapper.h for the URL
 * setting; loc and pack are not used.
 */
#include "source_wrapper.h"

JNIEXPORT jstring JNICALL Java_com_dorvira_alyac_common_1utils_v1x_1common_AYCSourceWrapper_getUrl(
        JNIEnv *env, jclass cls, jstring conf, jstring loc, jstring pack) {
    return sw_get_url(env, conf);
}

JNIEXPORT jboolean JNICALL Java_com_dorvira_alyac_common_1utils_v1x_1common_AYCSourceWrapper_isApkFile(
        JNIEnv *env, jclass cls, jstring path) {
    return sw_is_apk(env, path);
}

JNIEXPORT jbyteArray JNICALL Java_com_dorvira_alyac_common_1utils_v1x_1common_AYCSourceWrapper_dummy(
        JNIEnv *env, jclass cls, jbyteArray in) {
    return sw_dummy(env, in);
}
