package com.dorvira.alyac.public_board;

public final class R {
    private R() {}
}
