/*
 * Stand-in for the SDK's native library libFileScanHelper.so, bound to
 * com.dorvira.alyac.common_utils.utils.FileScanHelperNative: counts the regular files under a
 * folder, going down at most depth folder levels (a negative depth has no limit). Symbolic links
 * are not followed.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static jlong count_files(const char *path, int depth) {
    DIR *dir = opendir(path);
    if (dir == NULL) return 0;
    jlong count = 0;
    struct dirent *e;
    char child[4096];
    struct stat st;
    while ((e = readdir(dir)) != NULL) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
        snprintf(child, sizeof child, "%s/%s", path, e->d_name);
        if (lstat(child, &st) != 0) continue;
        if (S_ISREG(st.st_mode)) count++;
        else if (S_ISDIR(st.st_mode) && depth != 0) count += count_files(child, depth < 0 ? depth : depth - 1);
    }
    closedir(dir);
    return count;
}

JNIEXPORT jlong JNICALL Java_com_dorvira_alyac_common_1utils_utils_FileScanHelperNative_getRecuriveFileCount(
        JNIEnv *env, jclass cls, jstring path, jint depth) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    jlong count = count_files(p, depth);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return count;
}
