/*
 * Token answer holding both tokens and a numeric account id that defaults to 0.
 */
package com.bradator.lib.model;

/**
 * Answer of the Token and RefreshToken calls.
 */
public class ResToken extends ResBase {
    public String access_token;
    public String refresh_token;
    public long accountId;
}
