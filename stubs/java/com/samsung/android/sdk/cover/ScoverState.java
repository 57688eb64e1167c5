// Stand-in for the Samsung Cover SDK (com.samsung.android.sdk.cover, not served by any registry);
// see ScoverManager.
package com.samsung.android.sdk.cover;

public class ScoverState {
    /** The window-type (S View) cover the stand-in device wears. */
    public static final int TYPE_SVIEW_COVER = 1;

    private final boolean switchState;
    private final int type;
    private final boolean attached;

    ScoverState(boolean switchState, int type, boolean attached) {
        this.switchState = switchState;
        this.type = type;
        this.attached = attached;
    }

    /** true while the cover is open. */
    public boolean getSwitchState() {
        return switchState;
    }

    public int getType() {
        return type;
    }

    public boolean getAttachState() {
        return attached;
    }

    @Override
    public String toString() {
        return "ScoverState(switch=" + switchState + ", type=" + type + ", attached=" + attached + ")";
    }
}
