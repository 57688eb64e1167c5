/*
 * Single-field request body, with a setter as its only method.
 */
package com.bradator.lib.model;

/**
 * Body of the PushToken call.
 */
public class ReqPushToken {
    public String pushToken;

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
