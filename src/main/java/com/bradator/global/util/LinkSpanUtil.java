/*
 * Turns URL-like text in a TextView into clickable spans and reports taps to a callback. Each
 * linkify method finds matches with a Pattern, places a SensibleUrlSpan over each match and
 * installs a movement method. On each finger lift, ClickableLinkMovement records whether a link
 * span was hit and its URL. The view's click listener then reads that state to call onLink or
 * onNoLink. A SensibleUrlSpan opens its URL only when the whole URL matches the pattern it was
 * built with.
 */
package com.bradator.global.util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpanUtil {
    public static final Pattern URL_PATTERN = android.util.Patterns.WEB_URL;

    /**
     * onLink receives the URL when the tapped span opened its link. onNoLink covers every other
     * click, including a tap on a span whose URL fails its pattern.
     */
    public interface LinkClickListener {
        void onLink(String link);
        void onNoLink();
    }

    /**
     * Adds URL-linking to a TextView, using the callback to notify about clicks on URL-links.
     */
    public static void linkifyWithCallbacks(final TextView view, final LinkClickListener callback) {
        CharSequence msgText = view.getText();

        Matcher matcher;
        if (msgText instanceof Spannable) {
            // When the text is already Spannable, its existing URLSpans are removed in place, so
            // the view's current text object changes before it is replaced below.
            matcher = findAndClearLinks((Spannable) msgText, AT_SIGN_FILTER);
        } else {
            matcher = findAndClearLinks(SpannableString.valueOf(msgText), AT_SIGN_FILTER);
        }

        // Matches found in msgText keep the same offsets in this copy, since both hold the same
        // characters.
        final Spannable spanText = new SpannableString(msgText);
        while (matcher.find()) {
            LogUtil.debug("DEV", "[DEV_ALY]LinkSpanUtil22222 matcher: " + matcher.group(0));
            LogUtil.debug("DEV", "[DEV_ALY]LinkSpanUtil22222 start: " + matcher.start(0));
            LogUtil.debug("DEV", "[DEV_ALY]LinkSpanUtil22222 end: " + matcher.end(0));
            spanText.setSpan(
                    new SensibleUrlSpan(matcher.group(0), URL_PATTERN), matcher.start(0), matcher.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(spanText, TextView.BufferType.SPANNABLE);
        final ClickableLinkMovement movement = new ClickableLinkMovement();
        // A new movement object per call keeps link state for this view only, and the click
        // listener below closes over it.
        view.setMovementMethod(movement);

        if (callback != null) {
            // This replaces any click listener the view had. The listener reads the state the
            // movement method set on the finger lift of the same tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (movement.isHandled()) {
                        callback.onLink(movement.getUrl());
                    } else {
                        callback.onNoLink();
                    }
                }
            });
        }
    }

    /**
     * Adds URL-linking to a TextView, using the callback to notify about clicks on URL-links.
     */
    public static void linkifyWithPattern(final TextView view, final LinkClickListener callback, final String pattern) {
        // Empty text returns before anything is changed, so no movement method or listener is
        // installed.
        final String msgText = view.getText().toString();

        if (TextUtils.isEmpty(msgText)) {
            return;
        }

        final Spannable spanText = new SpannableString(msgText);
        final Pattern p;

        // An empty or null pattern falls back to URL_PATTERN.
        if (TextUtils.isEmpty(pattern)) {
            p = URL_PATTERN;
        } else {
            p = Pattern.compile(pattern);
        }

        Matcher matcher = p.matcher(msgText);
        // The link comes from capture group 1, so a custom pattern needs a group 1 that takes part
        // in every match. E.g. (\d+) on "call 123" links "123" at offsets 5 to 8. clickIfMatches
        // later tests that text against the whole pattern, so it opens only because "123" fully
        // matches (\d+).
        while (matcher.find()) {
            spanText.setSpan(
                    new SensibleUrlSpan(matcher.group(1), p), matcher.start(1), matcher.end(1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(spanText, TextView.BufferType.SPANNABLE);
        final ClickableLinkMovement movement = new ClickableLinkMovement();
        view.setMovementMethod(movement);

        if (callback != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (movement.isHandled()) {
                        callback.onLink(movement.getUrl());
                    } else {
                        callback.onNoLink();
                    }
                }
            });
        }
    }

    /**
     * Uses the stock LinkMovementMethod, so a tap runs URLSpan's own onClick with no pattern check
     * and no callback.
     */
    public static void linkifyUrls(final TextView msgTextView, final Context context) {
        final CharSequence msgText = msgTextView.getText();

        Matcher matcher;
        if (msgText instanceof Spannable) {
            matcher = findAndClearLinks((Spannable) msgText, AT_SIGN_FILTER);
        } else {
            matcher = findAndClearLinks(SpannableString.valueOf(msgText), AT_SIGN_FILTER);
        }

        final Spannable spanText = new SpannableString(msgText);
        while (matcher.find()) {
            spanText.setSpan(
                    new SensibleUrlSpan(matcher.group(0), URL_PATTERN), matcher.start(0), matcher.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        msgTextView.setText(spanText, TextView.BufferType.SPANNABLE);
        msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Removes spans from the end of the array toward the start. It then returns a URL_PATTERN
     * matcher over the same text, now free of links.
     */
    private static Matcher findAndClearLinks(Spannable text, Linkify.MatchFilter rejectAt) {
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (int i = spans.length - 1; i >= 0; i--) {
            text.removeSpan(spans[i]);
        }

        return URL_PATTERN.matcher(text);
    }

    public static final Linkify.MatchFilter AT_SIGN_FILTER = new Linkify.MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence text, int start, int end) {
            return start == 0 || text.charAt(start - 1) != '@';
        }
    };

    /**
     * URLSpan implementation that uses the specified `pattern` to check for match before
     * considering its normal behaviour.
     */
    static class SensibleUrlSpan extends URLSpan {
        private Pattern pattern;

        public SensibleUrlSpan(String url, Pattern pattern) {
            super(url);
            this.pattern = pattern;
        }

        /**
         * Runs URLSpan's click only when the full URL matches pattern, and returns whether it did.
         */
        public boolean clickIfMatches(View widget) {
            String url = getURL();
            boolean matches = pattern.matcher(url).matches();
            if (matches) {
                super.onClick(widget);
            }

            return matches;
        }
    }

    /**
     * Provides state about whether an URL-link was clicked and the URL, respectively.
     */
    static class ClickableLinkMovement extends LinkMovementMethod {
        private boolean handled;
        private String url;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // State is reset on every finger lift, so isHandled and getUrl describe only the
            // latest tap.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                handled = false;
                url = null;

                // The touch point is shifted by padding and scroll into layout coordinates, then
                // mapped to a line and a character offset.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    // The first span at that offset is cast to SensibleUrlSpan, so any other
                    // ClickableSpan in the text throws ClassCastException here. The URL is
                    // recorded even when the pattern check fails.
                    SensibleUrlSpan urlSpan = (SensibleUrlSpan) link[0];
                    handled = urlSpan.clickIfMatches(widget);
                    url = urlSpan.getURL();
                    return handled;
                }
            }

            // Let the default movement method handle everything else
            super.onTouchEvent(widget, buffer, event);

            // Touches off any link, and all actions other than a lift, go to the default handling.
            // False is returned whatever that handling reports.
            return false;
        }

        public boolean isHandled() {
            return handled;
        }

        public String getUrl() {
            return url;
        }
    }
}
