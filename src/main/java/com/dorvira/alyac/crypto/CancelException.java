/*
 * Signals a request stopped through cancel; its message is always the same fixed text.
 */
package com.dorvira.alyac.crypto;

public final class CancelException extends Exception {
    private static final long serialVersionUID = 12;

    @Override
    public final String getMessage() {
        return "User Cancel Exception";
    }
}
