/*
 * Decides from a header map whether a response looks like an Android package, and from a content
 * type whether it belongs to an ignored set of archive, document and media types. hasApkHeader is
 * static and checks three header and substring pairs. isIgnoredContentType needs an instance
 * because the constructor compiles its media patterns.
 */
package com.dorvira.alyac.engine.sms;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class ContentTypeChecker {
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_LOCATION = "Content-Location";
    private static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";

    private static final String APK_MIME_TYPE = "android.package-archive";
    private static final String APK_EXTENSION = ".apk";

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes; the product fits in int before it widens to long.
     */
    static final long MAX_APK_SIZE = 100 * 1024 * 1024;

    /**
     * Each pair is a header name and a substring searched for in that header's lowercased values.
     * The type substring has no application/ prefix, so application/vnd.android.package-archive
     * matches.
     */
    private static final Pair<String, String> APK_CONTENT_TYPE_PAIR = Pair.create(HEADER_CONTENT_TYPE, APK_MIME_TYPE);
    private static final Pair<String, String> APK_LOCATION_PAIR = Pair.create(HEADER_CONTENT_LOCATION, APK_EXTENSION);
    private static final Pair<String, String> APK_DISPOSITION_PAIR = Pair.create(HEADER_CONTENT_DISPOSITION, APK_EXTENSION);
    private static final List<Pair<String, String>> APK_PAIRS = new ArrayList<>(Arrays.asList(APK_CONTENT_TYPE_PAIR, APK_LOCATION_PAIR, APK_DISPOSITION_PAIR));
    private static final String[] IGNORED_MIME_TYPES = {"application/mp4", "application/octet-stream", "application/pdf", "application/x-7z-compressed", "application/x-bzip", "application/x-bzip2", "application/x-rar-compressed", "application/zip", "application/x-zip", "application/x-zip-compressed"};
    /**
     * Every set entry is lowercase, matching the lowercased input it is checked against.
     */
    private static final Set<String> IGNORED_MIME_TYPE_SET = new HashSet<>(Arrays.asList(IGNORED_MIME_TYPES));

    private static final String[] MEDIA_MIME_PATTERNS = {"image/.*", "audio/.*", "video/.*"};

    private Pattern[] mediaPatterns = new Pattern[MEDIA_MIME_PATTERNS.length];

    ContentTypeChecker() {
        for (int i = 0; i < MEDIA_MIME_PATTERNS.length; i++) {
            this.mediaPatterns[i] = Pattern.compile(MEDIA_MIME_PATTERNS[i]);
        }
    }

    /**
     * Pairs are tried in list order, Content-Type first, and the first header that matches ends
     * the search with true.
     */
    static boolean hasApkHeader(Map<String, List<String>> headerFields) {
        Iterator<Pair<String, String>> iterator = APK_PAIRS.iterator();
        while (iterator.hasNext()) {
            Pair<String, String> apkPair = iterator.next();
            if (matchesApkHeader(headerFields, apkPair)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesApkHeader(Map<String, List<String>> headerFields, Pair<String, String> apkPair) {
        List<String> headerValues = headerFields.get(apkPair.first);
        // An absent or empty header counts as no match, not an error.
        if (headerValues == null || headerValues.isEmpty()) {
            return false;
        }
        Iterator<String> iterator = headerValues.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            // Matching is a case-insensitive substring test: a disposition of attachment;
            // filename="App.APK" lowers to a value containing .apk.
            if (value.toLowerCase().contains(apkPair.second)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(apkPair.first).append(" apk search");
                return true;
            }
        }
        return false;
    }

    final boolean isIgnoredContentType(String contentType) {
        // A null or empty type is never ignored.
        if (TextUtils.isEmpty(contentType)) {
            return false;
        }
        String lowerContentType = contentType.toLowerCase();
        // The exact set match comes first, then a full match against image/.*, audio/.* and
        // video/.*. Parameters defeat the exact check: application/zip; name=a is not ignored,
        // while image/jpeg; name=a still is, because .* absorbs the rest.
        if (!IGNORED_MIME_TYPE_SET.contains(lowerContentType)) {
            for (Pattern matches : this.mediaPatterns) {
                if (matches.matcher(lowerContentType).matches()) {
                    StringBuilder stringBuilder = new StringBuilder("Content-Type : ");
                    stringBuilder.append(contentType).append(" ignored");
                    return true;
                }
            }
            return false;
        }
        StringBuilder stringBuilder2 = new StringBuilder("Content-Type : ");
        stringBuilder2.append(contentType).append(" ignored");
        return true;
    }
}
