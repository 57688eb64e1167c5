/*
 * Holds integer constants for cover states; the class has no behavior and is marked deprecated.
 */
package com.bradator.global.receiver;

@Deprecated
public class QuickCoverConfig{

    private final String tag = "QuickCoverReceiver";

    public QuickCoverConfig(){}

    public static final int STATE_NONE    = 0;
    public static final int STATE_SHOWN   = 1;
    public static final int STATE_RINGING = 5;
    public static final int STATE_OFFHOOK = 6;

}
