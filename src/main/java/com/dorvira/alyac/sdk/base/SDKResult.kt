/*
 * SDK entry points return RESULT_OK when they ran, and getLastResult when isAvailable refused
 * them. message holds readable text for each value.
 */
package com.dorvira.alyac.sdk.base

/**
 * Result of an SDK call. RESULT_OK must stay first: callers test success by ordinal 0.
 */
enum class SDKResult(val message: String) {
    RESULT_OK("OK"),
    NOT_INITIALIZE("SDK is not initialized"),
    ERROR("error"),
    LICENSE_DEAD("license is dead"),
    NETWORK_ERROR("network error"),
    LICENSE_EXPIRED("license is expired"),
    NEED_LICENSE_CHECK("license check is needed")
}
