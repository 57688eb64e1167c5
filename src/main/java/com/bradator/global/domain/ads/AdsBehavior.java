/*
 * Abstract ad behavior tied to one phone number held in mPhone; subclasses draw the ad and wire a
 * click listener.
 */
package com.bradator.global.domain.ads;

import android.view.View;

import com.bradator.global.util.StringUtil;

public abstract class AdsBehavior
{
    public String szIMG_URL = null;
    public String mPhone = "";

    /**
     * Returns true only on an exact string match; if either number is empty, the answer is false.
     */
    public boolean isAvailableAd( String phone )
    {
        if( StringUtil.isEmpty( phone ) || StringUtil.isEmpty( mPhone ) )
            return false;

        if( phone.equals( mPhone ) )
        {
            return true;
        }
        return false;
    }

    public abstract void drawAdds( View v, View.OnClickListener click );
}
