package com.dorvira.alyac.smishing.sdk;

public final class R {
    private R() {}
}
