/*
 * Declares an empty public class with no fields or methods.
 */
package com.bradator.global;

public class DataBindingInfo {
}
