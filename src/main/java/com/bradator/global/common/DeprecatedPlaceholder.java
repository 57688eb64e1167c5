/*
 * An empty class marked deprecated, with no fields or methods.
 */
package com.bradator.global.common;

@Deprecated
public class DeprecatedPlaceholder {
}
