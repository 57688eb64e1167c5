/*
 * Shared by the stand-ins SourceWrapper.c and CSourceWrapper.c (the SDK's URL libraries are not
 * shipped and no registry serves them). Server URLs come from a setting that points at this
 * machine, never from a fixed host: the Java system property "dorvira.server.url", else the
 * environment variable DORVIRA_SERVER_URL (e.g. https://localhost:8443). With neither set the
 * getters answer null. The key derivation of the real library is server-specific and is not
 * rebuilt: dummy() hands back a copy of its input, a key that no real server accepts.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Copies the base URL, without a trailing '/', into buf; returns 0 when no setting is given. */
static int sw_base_url(JNIEnv *env, char *buf, size_t size) {
    const char *value = NULL;
    jstring prop = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system != NULL) {
        jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        prop = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "dorvira.server.url"));
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (prop != NULL) value = (*env)->GetStringUTFChars(env, prop, NULL);
    const char *from = (value != NULL && *value) ? value : getenv("DORVIRA_SERVER_URL");
    int ok = from != NULL && *from;
    if (ok) {
        snprintf(buf, size, "%s", from);
        size_t n = strlen(buf);
        while (n > 0 && buf[n - 1] == '/') buf[--n] = 0;
    }
    if (value != NULL) (*env)->ReleaseStringUTFChars(env, prop, value);
    return ok;
}

/*
 * The URL of one service: the CDN and cloud roots are the base itself, the DB folders whose
 * callers append a file name end with '/', and every other service is <base>/<conf>.
 */
static jstring sw_get_url(JNIEnv *env, jstring conf) {
    char base[1024], url[1400];
    if (conf == NULL || !sw_base_url(env, base, sizeof base)) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, conf, NULL);
    if (strcmp(c, "CdnServer") == 0 || strcmp(c, "CloudServer") == 0)
        snprintf(url, sizeof url, "%s", base);
    else if (strcmp(c, "memoryClean") == 0 || strcmp(c, "fileClean") == 0)
        snprintf(url, sizeof url, "%s/%s/", base, c);
    else
        snprintf(url, sizeof url, "%s/%s", base, c);
    (*env)->ReleaseStringUTFChars(env, conf, c);
    return (*env)->NewStringUTF(env, url);
}

/* An APK is a zip archive that holds an AndroidManifest.xml entry. */
static jboolean sw_is_apk(JNIEnv *env, jstring path) {
    if (path == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return JNI_FALSE;
    static const char name[] = "AndroidManifest.xml";
    unsigned char magic[4];
    jboolean found = JNI_FALSE;
    if (fread(magic, 1, 4, f) == 4 && memcmp(magic, "PK\3\4", 4) == 0) {
        size_t matched = 0;
        int ch;
        while (!found && (ch = fgetc(f)) != EOF) {
            if (ch == name[matched]) matched++;
            else matched = (ch == name[0]) ? 1 : 0;
            if (matched == sizeof name - 1) found = JNI_TRUE;
        }
    }
    fclose(f);
    return found;
}

static jbyteArray sw_dummy(JNIEnv *env, jbyteArray in) {
    if (in == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, in);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
    return out;
}
