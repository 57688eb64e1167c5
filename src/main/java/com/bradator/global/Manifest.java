/*
 * Holds two custom permission name strings as constants inside a nested permission class.
 */
package com.bradator.global;

public final class Manifest {
  public static final class permission {
    public static final String PRIVATE_READ_SETTINGS = "whowho.permission.private.READ_SETTINGS";
    public static final String READ_PREFERENCES = "com.bradator.global.Preference.Permission.READ";
  }
}
