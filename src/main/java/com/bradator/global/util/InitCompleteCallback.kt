/*
 * Interface with one method that hands a String to its implementer.
 */
package com.bradator.global.util

public interface InitCompleteCallback {
    fun onInitComplete(text: String)
}
