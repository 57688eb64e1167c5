package com.dorvira.alyac.android.aycsourcewrapper;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
