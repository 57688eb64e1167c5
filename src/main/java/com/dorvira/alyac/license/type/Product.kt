/*
 * SDK objects return one of these from getProduct to say which licence they need.
 */
package com.dorvira.alyac.license.type

/**
 * The licensed SDK products; productName is the name the licence server knows them by.
 */
enum class Product(val productName: String) {
    MEMORY_CLEAN("MEMORY_CLEAN_SDK"),
    BATTERY_OPTIMIZER("BATTERY_OPTIMIZER_SDK")
}
