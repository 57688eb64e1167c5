/*
 * Shows the searching-URL dialog layout, locked to portrait orientation.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bradator.global.R;

public class AtvUrlSmishing extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_searching_url);
        // If the platform rejects the orientation request with IllegalStateException, the error is
        // ignored and the layout still shows.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (IllegalStateException e){

        }
    }
}
