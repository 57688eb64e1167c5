/*
 * Implements CoverHelper without reflection: support comes from the quick-view check, the type
 * from a mapping of CommonUtil's cover type, and the closed state from parsing a text value that
 * StringUtil supplies. The constructor throws when quick view is off, so an instance exists only
 * where that check passed at construction. Open and close events reach the stored listener through
 * a broadcast receiver that decodes the same two accessory actions and codes as LgCover. Unlike
 * LgCover, setActivity2 only stores the activity and never changes window flags.
 */
package com.bradator.global.cover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;

/**
 * Cover helper used where CommonUtil.isQuickViewEnabled is true. Type and state come from
 * CommonUtil and StringUtil rather than a reflected service.
 */
public class LgCoverOld implements CoverHelper {

    private static final String LOG_TAG = "Cover";
    public static final int COVER_TYPE_0 = 0;
    public static final int COVER_TYPE_1 = 1;
    public static final int COVER_TYPE_5 = 5;
    public static final int COVER_TYPE_6 = 6;

    /**
     * Mapped type, set once by initCoverType; it stays -1 when the type is unsupported or the
     * context was null.
     */
    private int coverType = -1;

    private Context context;
    private Activity activity;

    private CoverListener listener;
    private BroadcastReceiver receiver;

    private BroadcastReceiver createReceiver() {
        // Decodes the same actions and codes as LgCover's receiver: ACCESSORY_EVENT 6 and 5 become
        // false and true, ACCESSORY_COVER_EVENT 0 and 1 become false and true, and a missing extra
        // or any other code is ignored.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.info(LOG_TAG, "LGCover onReceive mICoverStateChangeListener : " + listener + " Action : " + intent.getAction());
                if (null == listener) {
                    return;
                }
                int quickCoverState = -1;
                if (intent.getAction().equals("com.lge.android.intent.action.ACCESSORY_EVENT")) {
                    String ACCESSORY_STATE = "com.lge.android.intent.extra.ACCESSORY_STATE";
                    quickCoverState = intent.getIntExtra(ACCESSORY_STATE, -1);
                    LogUtil.info(LOG_TAG, "LGCover onReceive ACCESSORY_EVENT QuickCoverState " + quickCoverState);
                    if (quickCoverState == -1) {
                        return;
                    }
                    if (quickCoverState == 6) {
                        listener.onCoverChanged(false);
                    } else if (quickCoverState == 5) {
                        listener.onCoverChanged(true);
                    }
                } else if (intent.getAction().equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
                    String ACCESSORY_COVER_STATE = "com.lge.intent.extra.ACCESSORY_COVER_STATE";
                    quickCoverState = intent.getIntExtra(ACCESSORY_COVER_STATE, -1);
                    LogUtil.info(LOG_TAG, "LGCover onReceive ACCESSORY_COVER_EVENT QuickCoverState " + quickCoverState);
                    if (quickCoverState == -1) {
                        return;
                    }
                    if (quickCoverState == 0) {
                        listener.onCoverChanged(false);
                    } else if (quickCoverState == 1) {
                        listener.onCoverChanged(true);
                    }
                }
            }
        };
    }

    /**
     * Throws IllegalAccessException when quick view is disabled, so callers get an instance only
     * when that check passes.
     */
    public LgCoverOld(Context context) throws IllegalAccessException {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        boolean isExist = CommonUtil.isQuickViewEnabled(context);
        if (!isExist) {
            throw new IllegalAccessException("LGCoverOld do not support!!");
        }
        initCoverType();
    }

    /**
     * Mapping of the CommonUtil type: 3 becomes 4; 4, 5, 8 and 9 become 3; anything else becomes
     * -1. A null context leaves -1.
     */
    private void initCoverType() {
        if (context == null) {
            LogUtil.error(LOG_TAG, "LGCoverOld init() context is null!!");
            return;
        }
        // The logged value is the raw type; the switch below reads it again and overwrites the
        // field with the mapped value.
        coverType = CommonUtil.getCoverType(context);
        LogUtil.info(LOG_TAG, "LGCoverOld coverType " + coverType);
        switch (CommonUtil.getCoverType(context)) {
            case 3:
                coverType = 4;
                break;
            case 4:
                // fall through
            case 5:
                // fall through
            case 8:
                // fall through
            case 9:
                coverType = 3;
                break;
            case 10:
                coverType = -1;
                break;
            default:
                coverType = -1;
                break;
        }
    }

    @Override
    public boolean isSupportCover2() {
        if (context == null) {
            LogUtil.error(LOG_TAG, "LGCoverOld isSupportCover() context is null!!");
            return false;
        }
        // Re-runs the quick-view check live, unlike the constructor's one-time check.
        boolean support = CommonUtil.isQuickViewEnabled(context);
        LogUtil.info(LOG_TAG, "LGCoverOld isSupportCover() isSupport " + support);
        return support;
    }

    @Override
    public boolean isSupportCoverType2() {
        final int ledSmartCoverType = getCoverType2();
        // Only mapped type 3 counts; example: raw 8 maps to 3 and passes, while raw 3 maps to 4
        // and fails.
        boolean support = (ledSmartCoverType == 3);
        LogUtil.info(LOG_TAG, "LGCoverOld isSupportCover() isSupportType " + support + " type " + ledSmartCoverType);
        return support;
    }

    @Override
    public boolean isCoverClosed() {
        // The state text is parsed with -1 as the fallback, so missing or non-numeric text reads
        // as open.
        String stringBuilder = StringUtil.getCoverStateText();
        int coverState = NumberParser.parseInt(stringBuilder, -1);
        boolean isClosed = false;
        // States 1 and 5 both count as closed; any other number, including 0, counts as open.
        if ((coverState > -1) && (coverState == 1 || coverState == 5)) {
            isClosed = true;
        }
        LogUtil.info(LOG_TAG, "LGCoverOld isCoverClose() coverState : " + coverState + " isClosed : " + isClosed);
        return isClosed;
    }

    @Override
    public int getCoverType2() {
        return coverType;
    }

    @Override
    public void setActivity2(Activity activity) {
        // Only stores the activity; no window flags are touched here.
        this.activity = activity;
    }

    @Override
    public void addCoverChangeListener(CoverListener listener) {
        // Same one-time registration rule as LgCover: later calls only replace the listener.
        if (context != null && this.listener == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lge.android.intent.action.ACCESSORY_EVENT");
            intentFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
            intentFilter.addAction("com.bradator.global.ACTION_SEARCH_CONTACTS");
            receiver = createReceiver();
            context.registerReceiver(receiver, intentFilter);
            LogUtil.info("jdoe_receiver", "Cover add mReciever");
        }
        this.listener = listener;
    }

    @Override
    public void removeCoverChangeListener(CoverListener listener) {
        // The argument is ignored; the stored listener is cleared, and the receiver is
        // unregistered at most once.
        this.listener = null;
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            LogUtil.info("jdoe_receiver", "Cover remove mReciever");
        }
    }

}
