package com.bradator.global.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that only runs the base onCreate and sets no content.
 */
public class SMSRedirect extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
