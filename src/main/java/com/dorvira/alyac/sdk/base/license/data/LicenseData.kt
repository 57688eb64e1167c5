/*
 * Plain data shapes for the licence exchange: the request body, the server reply with one
 * ProductInfo per product, and the parsed key XML with its ProductXmlInfo entries. They carry no
 * logic.
 */
package com.dorvira.alyac.sdk.base.license.data

/** POST body of the licence request (Gson); keyHash is the MD5 of the key without dashes. */
data class LicenseRequest(val keyHash: String, val deviceId: String, val platform: Int,
                          val products: ArrayList<String>, val sdkVersion: Int)

/** Licence server reply (Gson); accepted only when calledHash equals the request's keyHash. */
data class LicenseInfo(val product: List<ProductInfo>, val calledHash: String)

/**
 * licenseState arrives as a raw Int. expirationDate is nullable, so a reply may leave it out.
 */
data class ProductInfo(val productName: String, val licenseState: Int, val expirationDate: String?,
                       val remainingExpirationDays: Int)

/** The licence key XML: <key> and its <product> entries. */
data class LicenseXmlInfo(val key: String, val product: MutableList<ProductXmlInfo>?)

/**
 * Every field is a var with a default, so an instance can be built empty and filled one field at a
 * time. maxUser stays 0 and the others stay null until set.
 */
class ProductXmlInfo {
    var pdtKey: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var maxUser: Int = 0
    var code: String? = null

    override fun toString() = "ProductXmlInfo(pdtKey=$pdtKey, startDate=$startDate, endDate=$endDate, maxUser=$maxUser, code=$code)"
}
