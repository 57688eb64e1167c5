package com.dorvira.alyac.android.smishingNative;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
