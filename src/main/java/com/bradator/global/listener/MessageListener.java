package com.bradator.global.listener;

/**
 * Receives either a typed event with an intent type, a new-message flag and an untyped payload, or
 * a plain message string.
 */
public interface MessageListener {
    void onEvent(int type, String intentType, boolean newMessage, Object parcelableData);
    void onMessage(String message);
}
