package com.dorvira.alyac.android.smishingNative;

public final class R {
    private R() {
    }
}
