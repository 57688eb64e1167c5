package com.bradator.global.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity an SMS-compose intent reaches: it has no screen of its own and closes at once.
 */
public class SMSRedirect extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
