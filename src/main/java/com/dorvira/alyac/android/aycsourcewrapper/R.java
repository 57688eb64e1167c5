package com.dorvira.alyac.android.aycsourcewrapper;

public final class R {
    private R() {
    }
}
