/*
 * Abstract base for an ad entry: subclasses supply a priority and draw themselves into a given
 * View.
 */
package com.bradator.global.domain.ads;

import android.view.View;

public abstract class AdForSCIDData
{
    /**
     * The content type flags are distinct single bits, so several can be OR-ed into one mask
     * without overlap.
     */
    static final int CONTENT_TYPE_MCRONY_BRAND_LOGO = 0x01;

    static final int CONTENT_TYPE_SHOWME  = 0x02;

    static final int CONTENT_TYPE_LOCAL_LINK = 0x04;

    static final int CONTENT_TYPE_SHOWYOU = 0x08;

    public String ICON_URL = "";
    public String PR_MSG = "";








    public abstract int getPriority();

    public abstract void drawAdd(View v);
}
