/*
 * Marker interface with no methods; it declares no callbacks.
 */
package com.bradator.global.callui.incallservice.callback;

public interface Listener {
}
