/*
 * ListView that, on every scroll, gives each ready child implementing VolumeControl a value from 0
 * to 1 based on where the list's bottom edge falls within that child.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.bradator.global.listener.VolumeControl;

public class DiscrollListView extends ListView {
    public DiscrollListView(Context context) {
        super(context);
    }

    public DiscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateChildViews(t);
    }

    /**
     * Example: clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    public static float clamp(float val, float min, float max) {
        return Math.max(Math.min(val, max), min);
    }

    private void updateChildViews(int top) {
        int bottom = getBottom();
        // getCount can exceed the number of attached children; getChildAt then returns null, which
        // the instanceof test skips.
        for (int i = 0; i < getCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VolumeControl) {
                VolumeControl volumeChild = (VolumeControl) child;
                if (volumeChild.isReady()) {
                    int height = child.getHeight();
                    int childTop = child.getTop();
                    int childBottom = child.getBottom();
                    // 이동 가능 화면
                    if (bottom > childTop && bottom < childBottom) {
                        // Example: childTop 800, height 400 and bottom 900 give 100 / 200 = 0.5,
                        // and bottom 1000 reaches 1. The strict bounds imply a height of at least
                        // 2, so height / 2 is never zero.
                        float volume = clamp((float) (bottom - childTop) / (float) (height / 2), 0f, 1f);
                        ((VolumeControl) child).setVolume(volume);
                    } else if (!volumeChild.isActive() && this.getTop() < childBottom && bottom-height > childTop) {
                        // A child not yet active that lies wholly above the bottom edge is set
                        // straight to 1.
                        volumeChild.setVolume(1f);
                    }
                }
            }
        }
    }
}
