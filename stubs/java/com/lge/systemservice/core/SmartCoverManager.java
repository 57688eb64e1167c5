// Stand-in for LG's smart cover service (see LGContext): a QuickCircle-type cover (type 10) is
// attached; its state follows the platform broadcast
// "com.lge.android.intent.action.ACCESSORY_COVER_EVENT" (int extra
// "com.lge.intent.extra.ACCESSORY_COVER_STATE": 1 closed, 0 open) and reads as open before any.
package com.lge.systemservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class SmartCoverManager {
    public static final int COVER_TYPE_QUICKCIRCLE = 10;

    private static SmartCoverManager instance;

    private volatile int coverState = 0;

    static synchronized SmartCoverManager get(Context context) {
        if (instance == null) {
            instance = new SmartCoverManager(context);
        }
        return instance;
    }

    private SmartCoverManager(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                coverState = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", coverState);
            }
        };
        IntentFilter filter = new IntentFilter("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public int getCoverType() {
        return COVER_TYPE_QUICKCIRCLE;
    }

    /** 1 while the cover is closed, 0 while it is open. */
    public int getCoverState() {
        return coverState;
    }

    /** Lets touches through the closed cover's window; the stand-in has no touch panel. */
    public void setTouchSensitivity(boolean sensitivity) {
    }
}
