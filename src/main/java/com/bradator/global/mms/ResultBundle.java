package com.bradator.global.mms;

import java.util.HashMap;

/**
 * One message read from a vendor's message table, by key: PHONE_NUMBER, MSG_TITLE, MSG_BODY,
 * MSG_CALLBACK_URL and REGDATE.
 */
public class ResultBundle extends HashMap<String, Object> {
}
