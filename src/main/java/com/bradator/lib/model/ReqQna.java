/*
 * Question payload whose email is prefilled from the saved profile at construction; contents and
 * qnaType start null.
 */
package com.bradator.lib.model;

import android.content.Context;

import com.bradator.global.util.AppSettings;

/**
 * A question to send: its text, its type ("GNR" general, "SPM" spam, "SHR" share) and the email
 * to answer to, the profile email unless set.
 */
public class ReqQna {
    public String contents;
    public String qnaType;
    public String email;

    public ReqQna(Context context) {
        // Reads the profile email once; a later change in AppSettings does not reach an existing
        // instance, though the caller can overwrite the field.
        email = AppSettings.getInstance().getProfileEmail(context);
    }

    @Override
    public String toString() {
        return "ReqQna{qnaType='" + qnaType + "', contents='" + contents + "', email='" + email + "'}";
    }
}
