/*
 * Holds static flags, channel ids and server addresses read across the app, plus helpers that map
 * special numbers to one text. init must run before setServerMode, because init resets
 * API_SERVER_URL to the configured URL and would undo the switch. The three number helpers all
 * return the same hidden-number string, so anything stored under one matches the others.
 */
package com.bradator.global.common;

import android.content.Context;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.lib.common.ApiConfig;

/**
 * App-wide flags, notification channel ids and server addresses. The flags start from the build
 * flavor (BuildFlavor.applyFlavor) and init() adds what the settings hold; the addresses come from
 * settings only.
 */
public class Constants {

    /** Debug output and debug-only screens. BuildFlavor sets it, the hidden menu switches it and stores it. */
    public static boolean IS_DEBUG = false;
    /** Log output; set together with IS_DEBUG. */
    public static boolean logEnabled = false;
    /** Developer mode: set for the "dev" flavors (dev server, remote-config developer mode, test menus). */
    public static boolean DEVELOPER_MODE = false;
    /** Shown in the developer-mode toast: the flavor the api runs with. */
    public static String DEV_MODE_LABEL = "";
    /** With this set, a failed block offers the block-fail dialog when the setting asks for it. */
    public static final boolean USE_BLOCK_FAIL_FALLBACK = true;
    /** A call's number is read a second time from the call, for models that fill it in late. */
    public static final boolean RELOAD_CALL_NUMBER = true;

    /** Bottom-text show types of CallUIHelper.setBottomTextView: show "no data", or hide the line. */
    public static final int SHOW_TYPE_SHOW_NO_DATA = 0;
    public static final int SHOW_TYPE_HIDE_NO_DATA = 1;
    /**
     * A call's bottom line shows the no-data text. BOTTOM_TEXT_OPTION, which the message card
     * passes, hides that line instead.
     */
    public static final int CALL_BOTTOM_TEXT = SHOW_TYPE_SHOW_NO_DATA;
    public static final int BOTTOM_TEXT_OPTION = SHOW_TYPE_HIDE_NO_DATA;

    /**
     * The system keeps a channel and its user settings under its id, so a changed id makes a new
     * channel and leaves the old one behind.
     */
    public static final String CHANNEL_ID_DEFAULT = "whowho_default";
    public static final String CHANNEL_ID_CALL_STATUS = "whowho_call_status";
    public static final String CHANNEL_ID_MISSED_CALL = "whowho_missed_call";
    public static final String CHANNEL_ID_CALL_POPUP = "whowho_call_popup";
    public static final String CHANNEL_ID_BACKGROUND = "whowho_background";
    /** Push and missed-call notifications post on the default channel, which their senders create. */
    public static final String NOTIFICATION_CHANNEL_ID = CHANNEL_ID_DEFAULT;

    /** The app server's base URL (the network client's setting, ApiConfig), or serverUrl once setServerMode picks it. */
    public static String API_SERVER_URL = ApiConfig.PRODUCT_URL;
    /** A server that setServerMode can switch to (the start sets one for LG phones in Korea). */
    public static String serverUrl = null;
    /**
     * Base URL of the member image server, put before every profile image path. It comes from the
     * setting (AppSettings image server URL) and from each caller-info answer (IMG_SERVER_IP).
     */
    public static String imageServerUrl = "";

    /** Capability bits of a telecom Call that differ between models; 0 until InCallSessionHandler finds them. */
    public static class CallCapabilities {
        public static int upgradeToVideo = 0;
        public static int sessionModify = 0;
    }

    public static class CallSettingOptions {
        /** The dual-SIM choice sent with the "SIM" setting, by position: SIM 1, SIM 2, ask each time. */
        public static final String[] SIM_VALUES = {"SIM1", "SIM2", "ASK"};
    }

    /** Fuel-station brands of the opinet search results (DataUtil.getBrandIconRes). */
    public enum OPINetIcons {
        SKE, GSC, HDO, SOL, NHO, NCO, RTO, RTX, SKG, E1G, ETC
    }

    /** Loads what the settings hold: the debug switch of the hidden menu, the app server and the image server. */
    public static void init(Context context) {
        // The stored switch can only turn logging on; with it off, the values set before stay.
        if (AppSettings.getInstance().isDebugEnable(context)) {
            IS_DEBUG = logEnabled = true;
        }
        // Recomputed from the flavor on every call, overriding any earlier value.
        DEVELOPER_MODE = "dev".equals(BuildFlavor.appFlavor);
        DEV_MODE_LABEL = BuildFlavor.apiFlavor;
        API_SERVER_URL = ApiConfig.PRODUCT_URL;
        String url = AppSettings.getInstance().getImageServerUrl(context);
        // A null or empty setting keeps the current imageServerUrl rather than clearing it.
        if (url != null && url.length() > 0) {
            imageServerUrl = url;
        }
    }

    /** With useServerUrl and an LG phone, the app server is serverUrl; otherwise the configured one. */
    public static void setServerMode(boolean useServerUrl, boolean lge) {
        // All three conditions must hold. For example, useServerUrl and lge both true with
        // serverUrl still null falls back to PRODUCT_URL.
        API_SERVER_URL = useServerUrl && lge && serverUrl != null ? serverUrl : ApiConfig.PRODUCT_URL;
    }

    /** The text a withheld number is shown and stored as. */
    public static String getHiddenNumberText(Context context) {
        return context.getString(R.string.STR_hidden_number);
    }

    /** The one key under which lists keep all special (hidden, unknown, payphone) numbers. */
    public static String getSpecialNumberKey(Context context) {
        return getHiddenNumberText(context);
    }

    /** The address a message without a sender gets, so the recent list shows and groups it as a hidden number. */
    public static String getDefaultAddress(Context context) {
        return getHiddenNumberText(context);
    }

    /**
     * The phone-state broadcast came without the caller's number (from Android 9 only apps with
     * READ_CALL_LOG get it): the phone listeners are registered again, and their first callback
     * carries the number.
     */
    public static void handleMissingIncomingNumber(Context context) {
        CommonUtil.resetPhoneListener(context);
    }
}
