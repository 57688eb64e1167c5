/*
 * Turns an HTML string into a styled Spanned after replacing each newline with a br tag, using the
 * flag-taking Html.fromHtml from API 24 (N) onward and the one-argument form before that.
 */
package com.dorvira.alyac.common_utils.misc;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * 안드로이드 Html fromHtml 관련 호환성
 */
public class HtmlCompat {
    public static Spanned fromHtml(String html){
        html = html.replace("\n","<br>");
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
