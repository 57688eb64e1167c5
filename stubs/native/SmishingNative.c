/*
 * Stand-in for the SDK's native library libSmishingNative.so (not shipped in the first commit, no
 * registry serves it). It implements the one native that ALYacSmishing declares:
 *   private native String[] htmlParsing(byte[] data)
 * It finds, in document order and once each, the link targets of a page that a browser would
 * follow: href= and src= attribute values, the url= of a <meta http-equiv="refresh">, and the
 * script targets location = "...", location.href = "...", location.replace("...") and
 * location.assign("..."). Targets that are no page address (javascript:, mailto:, tel:, sms:,
 * data:, "#...") are left out. When the data itself is an APK (a zip holding AndroidManifest.xml)
 * the answer is the single element ".apk", the mark the caller looks for.
 * Bytes outside printable ASCII are percent-encoded, as a browser does with a URL.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

typedef struct { char **v; int n, cap; } list_t;

static int ieq(const unsigned char *d, long len, long i, const char *w) {
    long k = 0;
    for (; w[k]; k++)
        if (i + k >= len || tolower(d[i + k]) != w[k]) return 0;
    return 1;
}

static long skip_ws(const unsigned char *d, long len, long i) {
    while (i < len && isspace(d[i])) i++;
    return i;
}

static int is_page_target(const char *s) {
    static const char *skip[] = { "javascript:", "mailto:", "tel:", "sms:", "data:", "#", NULL };
    if (!*s) return 0;
    for (int k = 0; skip[k]; k++)
        if (strncasecmp(s, skip[k], strlen(skip[k])) == 0) return 0;
    return 1;
}

/* Adds d[from, to) trimmed, with "&amp;" decoded and non-ASCII bytes percent-encoded. */
static void add(list_t *l, const unsigned char *d, long from, long to) {
    while (from < to && isspace(d[from])) from++;
    while (to > from && isspace(d[to - 1])) to--;
    char *s = malloc((size_t) (to - from) * 3 + 1), *p = s;
    for (long i = from; i < to; i++) {
        if (d[i] == '&' && i + 5 <= to && memcmp(d + i, "&amp;", 5) == 0) { *p++ = '&'; i += 4; }
        else if (d[i] < 0x21 || d[i] > 0x7e) p += sprintf(p, "%%%02X", d[i]);
        else *p++ = (char) d[i];
    }
    *p = 0;
    for (int k = 0; k < l->n; k++)
        if (strcmp(l->v[k], s) == 0) { free(s); return; }
    if (!is_page_target(s)) { free(s); return; }
    if (l->n == l->cap) { l->cap = l->cap ? l->cap * 2 : 16; l->v = realloc(l->v, sizeof(char *) * l->cap); }
    l->v[l->n++] = s;
}

/* Reads a quoted or bare value starting at i; returns the index after it. */
static long value(list_t *l, const unsigned char *d, long len, long i, int bare) {
    i = skip_ws(d, len, i);
    if (i >= len) return i;
    if (d[i] == '"' || d[i] == '\'') {
        unsigned char q = d[i++];
        long s = i;
        while (i < len && d[i] != q) i++;
        add(l, d, s, i);
        return i;
    }
    if (!bare) return i;
    long s = i;
    while (i < len && !isspace(d[i]) && d[i] != '>') i++;
    add(l, d, s, i);
    return i;
}

/* <meta ... http-equiv="refresh" ... content="5; url=target"> */
static void meta_refresh(list_t *l, const unsigned char *d, long len, long i) {
    long end = i;
    while (end < len && d[end] != '>') end++;
    int refresh = 0;
    for (long k = i; k < end; k++)
        if (ieq(d, end, k, "http-equiv")) {
            long v = skip_ws(d, end, k + 10);
            if (v < end && d[v] == '=') {
                v = skip_ws(d, end, v + 1);
                if (v < end && (d[v] == '"' || d[v] == '\'')) v++;
                refresh = ieq(d, end, v, "refresh");
            }
        }
    if (!refresh) return;
    for (long k = i; k < end; k++)
        if (ieq(d, end, k, "content")) {
            long v = skip_ws(d, end, k + 7);
            if (v >= end || d[v] != '=') continue;
            v = skip_ws(d, end, v + 1);
            unsigned char q = (v < end && (d[v] == '"' || d[v] == '\'')) ? d[v++] : 0;
            long ve = v;
            while (ve < end && (q ? d[ve] != q : !isspace(d[ve]))) ve++;
            for (long u = v; u + 3 < ve; u++)
                if (ieq(d, ve, u, "url")) {
                    long t = skip_ws(d, ve, u + 3);
                    if (t < ve && d[t] == '=') {
                        t = skip_ws(d, ve, t + 1);
                        long te = ve;
                        if (t < ve && (d[t] == '"' || d[t] == '\'')) {
                            unsigned char iq = d[t++];
                            for (te = t; te < ve && d[te] != iq; te++) ;
                        }
                        add(l, d, t, te);
                        return;
                    }
                }
        }
}

static int is_apk(const unsigned char *d, long len) {
    static const char name[] = "AndroidManifest.xml";
    if (len < 4 || memcmp(d, "PK\3\4", 4) != 0) return 0;
    for (long i = 0; i + (long) sizeof(name) - 1 <= len; i++)
        if (memcmp(d + i, name, sizeof(name) - 1) == 0) return 1;
    return 0;
}

static void parse(list_t *l, const unsigned char *d, long len) {
    for (long i = 0; i < len; i++) {
        int boundary = i == 0 || isspace(d[i - 1]) || d[i - 1] == '"' || d[i - 1] == '\'' || d[i - 1] == '/';
        if (boundary && (ieq(d, len, i, "href") || ieq(d, len, i, "src"))) {
            long k = skip_ws(d, len, i + (tolower(d[i]) == 'h' ? 4 : 3));
            if (k < len && d[k] == '=') i = value(l, d, len, k + 1, 1);
        } else if (ieq(d, len, i, "<meta")) {
            meta_refresh(l, d, len, i + 5);
        } else if (ieq(d, len, i, "location") && (i == 0 || !(isalnum(d[i - 1]) || d[i - 1] == '_'))) {
            long k = i + 8;
            if (ieq(d, len, k, ".href")) k += 5;
            if (ieq(d, len, k, ".replace") || ieq(d, len, k, ".assign")) {
                k = skip_ws(d, len, k + (d[k + 1] == 'r' || d[k + 1] == 'R' ? 8 : 7));
                if (k < len && d[k] == '(') i = value(l, d, len, k + 1, 0);
                continue;
            }
            k = skip_ws(d, len, k);
            if (k < len && d[k] == '=' && (k + 1 >= len || d[k + 1] != '=')) i = value(l, d, len, k + 1, 0);
        }
    }
}

JNIEXPORT jobjectArray JNICALL
Java_com_dorvira_alyac_engine_sms_ALYacSmishing_htmlParsing(JNIEnv *env, jobject self, jbyteArray data) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    if (data == NULL) return (*env)->NewObjectArray(env, 0, stringClass, NULL);
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    list_t l = { NULL, 0, 0 };
    if (is_apk((const unsigned char *) bytes, len)) {
        l.v = malloc(sizeof(char *));
        l.v[l.n++] = strdup(".apk");
        l.cap = 1;
    } else {
        parse(&l, (const unsigned char *) bytes, len);
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    jobjectArray out = (*env)->NewObjectArray(env, l.n, stringClass, NULL);
    for (int k = 0; k < l.n; k++) {
        jstring s = (*env)->NewStringUTF(env, l.v[k]);
        (*env)->SetObjectArrayElement(env, out, k, s);
        (*env)->DeleteLocalRef(env, s);
        free(l.v[k]);
    }
    free(l.v);
    return out;
}
