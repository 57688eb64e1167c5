/*
 * Single-method callback that delivers one untyped result object to its implementer.
 */
package com.bradator.global.atv;

public interface ResultCallback {
    void onResult(Object o);
}
