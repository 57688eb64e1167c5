/*
 * Checks an SDK license key against a remote server and caches the outcome so that later
 * per-product queries can be answered. initialize posts an MD5 hash of the key to a JSON endpoint
 * and keeps the reply only if it echoes the same hash. It then confirms the raw key through an XML
 * endpoint before saving the reply to private app storage. When the network reply is unusable, it
 * loads that saved copy instead, again gated on the hash. checkProduct and getProductInfo only
 * read the shared mLicenseInfo, so they return NEED_LICENSE_CHECK or null until initialize has
 * run, and initialize does all its network work synchronously on the calling thread.
 */
package com.dorvira.alyac.sdk.base.license

import android.content.Context
import com.dorvira.alyac.common_utils.debugger.DebugLog
import com.dorvira.alyac.common_utils.v1x_common.AYCSourceWrapper
import com.dorvira.alyac.common_utils.v1x_common.AYHash
import com.dorvira.alyac.license.type.Product
import com.dorvira.alyac.sdk.base.SDKResult
import com.dorvira.alyac.sdk.base.license.data.LicenseInfo
import com.dorvira.alyac.sdk.base.license.data.LicenseRequest
import com.dorvira.alyac.sdk.base.license.data.LicenseXmlInfo
import com.dorvira.alyac.sdk.base.license.data.ProductInfo
import com.dorvira.alyac.sdk.base.license.data.ProductXmlInfo
import com.google.gson.Gson
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.StringReader
import java.net.URL
import java.nio.charset.Charset
import java.net.HttpURLConnection
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

object LicenseManager {
	/**
	 * Written only by initialize. While it is null, both query methods fall through to their
	 * default results.
	 */
	private var mLicenseInfo: LicenseInfo? = null
	private const val licenseAuthFile = "sdk_license"
	private const val licneseInfoFile = "sdk_license_info"

	/**
	 * Flow: online lookup, then an optional file refresh or removal based on product states, else
	 * an offline fallback. Calling it again replaces the cached info entirely.
	 */
	fun initialize(context: Context, licenseKey: String) {
		mLicenseInfo = getLicenseInfo(licenseKey)

		if (mLicenseInfo != null) {
			//인증이 성공적일 때
			if(checkLicenseKey(licenseKey)) {
				// Files are rewritten only when the XML endpoint returns exactly the same key
				// string. Otherwise any earlier files stay as they were, unless the check below
				// removes them.
				createLicenseFile(context)
			}

			// If no product is Normal or Expired, for example all Dead or an empty list, the saved
			// files are deleted so a later offline start finds nothing. The in-memory mLicenseInfo
			// is still kept.
			var needToRemove = true

			for (prod in mLicenseInfo!!.product) {
				if (prod.licenseState == LicenseState.Normal.value
						|| prod.licenseState == LicenseState.Expired.value ) {
					needToRemove = false
					break
				}
			}

			if (needToRemove) {
				removeLicenseFile(context)
			}
		} else {
			// 네트워크에 유력한 장애가 생겨 인증 실패 -> 즉, 이전에 인증을 성공했을 때 남겨뒀던 로컬 파일 참조
			DebugLog.d("qa_common", "checkLocalLicenseInfo")
			// Used only when getLicenseInfo returned null, which happens on any exception, a
			// non-200 code, or a hash mismatch.
			mLicenseInfo = readLocalLicenseInfo(context, licenseKey)
		}
	}

	/**
	 * Deletes and recreates each file so no stale content remains. One file holds the package
	 * name, the other the Gson JSON of mLicenseInfo, which readLocalLicenseInfo reads back.
	 */
	private fun createLicenseFile(context: Context) {
		val luas = File(context.filesDir, licenseAuthFile)
		if (luas.exists())
			luas.delete()

		luas.createNewFile()
		val pkg = context.packageName
		luas.writeText(pkg)


		val luis = File(context.filesDir, licneseInfoFile)
		if (luis.exists())
			luis.delete()

		luis.createNewFile()
		val infoFileData = Gson().toJson(mLicenseInfo)
		luis.writeText(infoFileData)
	}

	private fun removeLicenseFile(context: Context) {
		val luas = File(context.filesDir, licenseAuthFile)
		if (luas.exists()) {
			luas.delete()
		}

		val luis = File(context.filesDir, licneseInfoFile)
		if (luis.exists()) {
			luis.delete()
		}
	}

	/**
	 * Returns null when the file is missing or its calledHash differs from this key's hash. A file
	 * saved for one key therefore never answers for another.
	 */
	private fun readLocalLicenseInfo(context: Context, licenseKey: String) : LicenseInfo? {
		val luis = File(context.filesDir, licneseInfoFile)
		var result: LicenseInfo? = null
		if (luis.exists()) {
			val br = BufferedReader(FileReader(luis))
			result = Gson().fromJson(br, LicenseInfo::class.java)
			try {
				br.close()
			} catch (e: IOException) {
				DebugLog.exception(e)
			}

			// Same hashing as getLicenseInfo: "AB-CD" becomes the bytes of "ABCD" before MD5, so
			// keys that differ only in dashes match.
			val byteKey = licenseKey.replace("-", "").toByteArray()
			val keyHash = AYHash.getMd5(byteKey)

			if (result?.calledHash != keyHash) {
				result = null
			}
		}
		return result
	}

	/**
	 * Returns false when the XML fetch or parse fails, or when the returned key differs. The
	 * comparison is case-sensitive.
	 */
	private fun checkLicenseKey(licenseKey: String): Boolean {
		var result = false

		val licenseXmlInfo = getLicenseXmlInfo(licenseKey)
		licenseXmlInfo?.let {
			result = it.key.equals(licenseKey)
		}

		return result
	}

	private fun getLicenseInfo(licenseKey: String): LicenseInfo? {
		var connection: HttpURLConnection? = null
		var wr: OutputStream? = null
		var readOut: ByteArrayOutputStream? = null
		var result: LicenseInfo? = null

		try {
			val licenseURL = URL(AYCSourceWrapper.getSdkLicenseURL())

			val byteKey = licenseKey.replace("-", "").toByteArray()
			val keyHash = AYHash.getMd5(byteKey)

			// The request names every Product value, so the reply can cover all products at once.
			val productLinfo = ArrayList<String>()
			Product.values().forEach {
				productLinfo.add(it.productName)
			}
			val lr = LicenseRequest(keyHash, String(), 1, productLinfo, 10000)

			connection = licenseURL.openConnection() as HttpURLConnection
			connection.setRequestProperty("Content-Type", "application/json")
			connection.requestMethod = "POST"
			connection.useCaches = false
			connection.doOutput = true
			connection.doInput = true
			wr = BufferedOutputStream(connection.outputStream)

			val sendArrayEncoded = Gson().toJson(lr).toByteArray(Charset.forName("UTF-8"))
			wr.write(sendArrayEncoded)
			wr.flush()

			val responseCode = connection.responseCode
			val responseMessage = connection.responseMessage
			// Any other status code leaves result null, which sends initialize to its offline
			// fallback.
			if(responseCode == 200) {
				val his = connection.inputStream

				val buff = ByteArray(1024)
				var read = 0
				readOut = ByteArrayOutputStream()
				// Reads 1024-byte chunks until read returns -1; a zero-length read adds nothing.
				do {
					read = his.read(buff, 0, buff.size)
					if(read > 0)
						readOut.write(buff, 0, read)
				} while (read != -1)

				val readStrLicenseInfo = readOut.toString("UTF-8")
				val tempLicenseInfo = Gson().fromJson(readStrLicenseInfo, LicenseInfo::class.java)

				// Gson yields null for an empty body. A reply whose calledHash differs from the
				// hash that was sent is discarded.
				if (tempLicenseInfo != null && tempLicenseInfo.calledHash == keyHash) {
					result = tempLicenseInfo
				}

				DebugLog.d("qa_common", tempLicenseInfo.toString())
			}

			DebugLog.d("qa_common", "send Result : $result\n" + "responseCode : $responseCode\n" + "responseMessage : ${responseMessage?.toString() ?: "null"}")
		} catch (e: Exception) {
			DebugLog.exception(e)
		} finally {
			wr?.let{
				try {
					it.close()
				} catch (e: IOException) {
					DebugLog.exception(e)
				}
			}
			connection?.disconnect()
			readOut?.let {
				try {
					it.close()
				} catch (e: IOException) {
					DebugLog.exception(e)
				}
			}
		}

		return result
	}

	private fun getLicenseXmlInfo(licenseKey: String): LicenseXmlInfo? {
		var connection: HttpURLConnection? = null
		var br: BufferedReader? = null
		var reult: LicenseXmlInfo? = null

		try {
			// The key is appended as-is, dashes included, as the last path segment.
			val licenseURL = URL(AYCSourceWrapper.getSdkLicenseXmlURL() + "/" + licenseKey)

			connection = licenseURL.openConnection() as HttpURLConnection
			connection.requestMethod = "GET"
			connection.useCaches = false

			val responseCode = connection.responseCode
			val responseMessage = connection.responseMessage

			if(responseCode == 200) {
				br = BufferedReader(InputStreamReader(connection.inputStream))

				// Lines are joined without separators, so line breaks inside text values are lost.
				var line = br.readLine()
				val readStr = StringBuilder()
				while (line != null) {
					readStr.append(line)
					line = br.readLine()
				}

				val readStrResult = readStr.toString()

				reult = parseResult(readStrResult)
				DebugLog.d("qa_common", reult?.toString())
			}

			DebugLog.d("qa_common", "send Result : $reult\n" + "responseCode : $responseCode\n" + "responseMessage : ${responseMessage?.toString() ?: "null"}")
		} catch (e: Exception) {
			DebugLog.exception(e)
		} finally {
			connection?.disconnect()
			br?.let {
				try {
					it.close()
				} catch (e: IOException) {
					DebugLog.exception(e)
				}
			}
		}

		return reult
	}

	@Throws(IOException::class)
	private fun parseResult(result: String): LicenseXmlInfo? {
		var licenseInfo: LicenseXmlInfo? = null

		try {
			val factory = XmlPullParserFactory.newInstance()
			val parser = factory.newPullParser()
			parser.setInput(StringReader(result))

			var eventType = parser.eventType

			var product: ProductXmlInfo? = null

			while (eventType != XmlPullParser.END_DOCUMENT) {
				val tagName: String?
				when (eventType) {
					XmlPullParser.START_DOCUMENT -> {
						// Do nothing because if some preprocessing need it, put codes at here.
					}
					XmlPullParser.START_TAG -> {
						tagName = parser.name

						when (tagName) {
							"key" -> {
								val k = parser.nextText()
								licenseInfo = LicenseXmlInfo(k, ArrayList())
							}

							"product" -> {
								product = ProductXmlInfo()
							}

							"pdt_key" -> {
								product?.let {
									val pk = parser.nextText()
									it.pdtKey = pk
								}
							}

							"start_date" -> {
								product?.let {
									val sd = parser.nextText()
									it.startDate = sd
								}
							}

							"end_date" -> {
								product?.let {
									val ed = parser.nextText()
									it.endDate = ed
								}
							}

							"max_usr" -> {
								product?.let {
									val mu = parser.nextText().trim().toIntOrNull() ?: 0
									it.maxUser = mu
								}
							}

							"code" -> {
								product?.let {
									val c = parser.nextText()
									it.code = c
								}
							}

							else -> {

							}
						}
					}
					XmlPullParser.END_TAG -> {
						tagName = parser.name

						when (tagName) {
							"product" -> {
								product?.let{
									licenseInfo?.let{ it2 ->
										it2.product?.add(it)
									}
									// Resetting means child tags after a closing product tag are
									// ignored until the next "product" opens.
									product = null
								}
							}
						}
					}
				}

				eventType = parser.next()
			}


		} catch (e: XmlPullParserException) {
			DebugLog.exception(e)
		}

		return licenseInfo
	}

	/**
	 * Name matching ignores case. A match with an unrecognized state does not return, so the loop
	 * continues to any later match. No decisive match gives NEED_LICENSE_CHECK.
	 */
	public fun checkProduct(product: Product) : SDKResult {
		mLicenseInfo?.product?.let {
			for (prod in it) {
				if (prod.productName.equals(product.productName, true)) {
					when (prod.licenseState) {
						LicenseState.Normal.value -> {
							return SDKResult.RESULT_OK
						}

						LicenseState.Expired.value -> {
							return SDKResult.LICENSE_EXPIRED
						}

						LicenseState.Dead.value -> {
							return SDKResult.LICENSE_DEAD
						}
					}
				}
			}
		}

		return SDKResult.NEED_LICENSE_CHECK
	}

	/**
	 * Returns the first entry whose name matches ignoring case, or null when nothing matches or no
	 * license info is loaded.
	 */
	public fun getProductInfo(product: Product) : ProductInfo? {
		mLicenseInfo?.product?.let {
			for (prod in it) {
				if (prod.productName.equals(product.productName, true)) {
					return prod
				}
			}
		}

		return null
	}
}
