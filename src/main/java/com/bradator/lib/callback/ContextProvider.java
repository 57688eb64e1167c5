/*
 * Single-method hook through which code in this package obtains an Android Context.
 */
package com.bradator.lib.callback;

import android.content.Context;

/**
 * Hands the application context to the network classes (WhoWhoAPP implements it).
 */
public interface ContextProvider {
    Context getContext();
}
