package com.dorvira.processstatusparer;

public final class R {
    private R() {}
}
