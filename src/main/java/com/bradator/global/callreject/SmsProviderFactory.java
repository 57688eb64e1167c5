package com.bradator.global.callreject;

import android.content.Context;

import com.bradator.global.util.AppSettings;

/**
 * Factory that creates the appropriate SMS provider based on the stored SMS key set.
 */
public class SmsProviderFactory {

    /**
     * Create the SMS content provider for the given context.
     *
     * @param context Context
     * @return The CallLogTable implementation for the current SMS key set, or null if none matches
     */
    public static CallLogTable createSmsProvider(Context context) {
        CallLogTable smsProvider = null;
        String keyset = AppSettings.getInstance().getMsgKeySet(context);
        // Keys match case-sensitively, and any other key yields null, so callers must handle a
        // null provider. GenericSmsProvider is never produced here.
        if (keyset.equals("BTB")) {
            smsProvider = new BtbMessageProvider();
        } else if (keyset.equals("LGE")) {
            smsProvider = new LgeMessageProvider();
        } else if (keyset.equals("SEC")) {
            smsProvider = new SecMessageProvider();
        } else if (keyset.equals("SEC2")) {
            smsProvider = new SecLegacyMessageProvider();
        }
        return smsProvider;
    }
}
