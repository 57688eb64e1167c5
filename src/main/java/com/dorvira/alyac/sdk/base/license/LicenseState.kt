/*
 * Because value equals the ordinal, values()[1] is Expired. An Int outside 0..2 has no state here.
 */
package com.dorvira.alyac.sdk.base.license

/**
 * State of one product in the licence server's reply. value equals the ordinal, because it is
 * compared by value and also used as an index into values().
 */
enum class LicenseState(val value: Int) {
    Normal(0),
    Expired(1),
    Dead(2)
}
