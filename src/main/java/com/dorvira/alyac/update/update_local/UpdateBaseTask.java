/*
 * Holds the state and parsing shared by update tasks: intent extra keys, request and response JSON
 * keys, result and error fields, and two helpers. parseJson() reads a server JSON reply into
 * mReceivedRevision, mReceivedTime and mReceivedEncryptData, comparing the revision against
 * mRequestRevision. decryptReceivedData() then turns mReceivedEncryptData into
 * mReceivedDecryptData using mDataKey. Subclasses must set mRequestRevision and mDataKey and call
 * parseJson() first; both helpers leave their error text in mErrorString.
 */
package com.dorvira.alyac.update.update_local;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.AES256Cipher;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アップデートを実行する機能のベースクラスです。<br>
 * このタスクは内部的には、サーバーへリビジョンインフォメーションを問い合わせ、<br>
 * 必要に応じてデータファイルをダウンロードして暗号化を解除した後、<br>
 * プライベートファイルディレクトリに保存したあと、実行した結果値をリターンしています。<br>
 * 抽象メソッドが表す、メソッドはサブクラスにて<br>
 * 実装しなければなりません。
 */
public abstract class UpdateBaseTask {
	/**
	 * UpdateFileTask treats FAILED as failure and EQUAL_REVISION as an up-to-date success.
	 */
	protected enum ParseResult {
		OK,					// Revisionも、データーも、決められたキーが存在する時に表します
		FAILED,				// Revisionあるいはデーターが存在しない場合に表します
		EQUAL_REVISION		// 受信したRevisionが要請したRevision以下の場合に表します
	}

    // ダウンロードするデータは、Updateフォルダの下に保存されます。
	public static final String UPDATE_FOLDER = "Update";

    // ダウンロードしたデータを複合化する際に使用される秘密キーです。
	public static final String EXTRA_DATA_KEY = "EXTRA_DATA_KEY";

    // ロールイングする時に問合せするRevisionナンバーです。
	public static final String EXTRA_REVISION = "EXTRA_REVISION";

    // サーバーの設定されたロケールを使用するためのキーです。
	public static final String EXTRA_LOCALE = "EXTRA_LOCALE";


    // Request時、必ずセットしなければならないフィールドは、RequestKeyフィールドと、EXTRA_DATA_KEYフィールドです。
    public static final String EXTRA_REQUESTKEY = "EXTRA_REQUESTKEY";
    public static final String EXTRA_APPVERSION = "EXTRA_APPVERSION";
    public static final String EXTRA_DEX = "EXTRA_DEX";
    public static final String EXTRA_USE_MOBILE_DATA = "EXTRA_USE_MOBILE_DATA";

    /***** Responseキーです。 *****/
    // responseに含まれるrevisionのキーです。
    protected static final String JSON_REVISION = "rev";

    // 暗号化された関連業データのキーです。
    protected static final String JSON_DATA = "data";
    // 更新に反映される時間をServerの"time"フィールドに表します。
    protected static final String JSON_TIME = "time";

    /**** サーバーへリービジョンを要請するためにJSON形式のテキストにリビジョンを書き込む際のキーです ****/
	protected static final String REQUEST_POST_REVISION_KEY = "revision";

    /**** サーバーへリービジョンを要請するためにJSON形式のテキストに暗号化された情報を書き込む際のキーです ****/
	protected static final String REQUEST_POST_REQUESTKEY_KEY = "requestKey";
	protected static final String REQUEST_POST_APPVERSION_KEY = "appVersion";
	protected static final String REQUEST_POST_DEX_KEY = "dex";

    /**** Debug使用 ****/
    protected boolean mIsTest;

    /**
     * Context from the constructor; subclasses use it for the files directory and for revision
     * lookups.
     */
    protected Context mContext;

    // 繰り返されるIntentで、Callbackを訳さなければならない場合に必要です。
    protected String mAction;

    // 結果値についてです。
    protected boolean mSuccess;
    /**
     * Text of the most recent failure. Each failing step overwrites it and nothing clears it, so
     * it may describe an earlier run.
     */
    protected String mErrorString;
    protected int mErrorCode;

    // Data Parsingのための値です。
    // JSON形式のテキストデータをParsingした結果から、"rev"フィールドに備考されたリビジョンです。
    protected int mRequestRevision;
    /**
     * Revision read from the reply's "rev" field. If a later parse fails before reaching that
     * field, it keeps the earlier value.
     */
    protected int mReceivedRevision;
    protected String mReceivedTime;
    protected String mReceivedEncryptData;
    protected String mReceivedDecryptData;
    protected String mDataKey;

	public UpdateBaseTask(final Context context) {
		mContext = context;
	}

	/**
	 * @return 処理中であることを伝えるアクション
	 */
	public String getAction() {
		return mAction;
	}

    public int getErrorCoe() {
        return mErrorCode;
    }

    public String getErrorString() {
        return mErrorString;
    }

	public boolean isSuccess() {
		return mSuccess;
	}

	/**
	 * アップデートを実行します。
	 * @param intent 伴う値
	 * @return アップデートの成否
	 */
    public abstract boolean update(final Intent intent);

	/**
	 * サーバーから応答された JSON形式のテキストをサブクラスに渡されたIntentでの
     * (JSON形式の要請生成)を適用して
     * 業Updateが必要であるかparseを進行します。
     *
	 * 受信した"rev"が要請したRevision以下であれば、EQUAL_REVISIONを、<br>
     * "rev"あるいは"data"フィールドが取得できなければ、FAILEDを<br>
     * そうでない場合にはOKを返します。<br>
	 * @param jsonString サーバーから応答されたJSON形式データのテキストです。
	 * @return 解析結果
	 */
	protected ParseResult parseJson(final String jsonString) {
		// null or "" returns FAILED without setting mErrorString.
		if(TextUtils.isEmpty(jsonString)) {
			return ParseResult.FAILED;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			mErrorString = e.toString();
			return ParseResult.FAILED;
		}

		// "rev"
		try {
			// getInt needs "rev" to be present and numeric; otherwise the result is FAILED.
			mReceivedRevision = jsonObject.getInt(JSON_REVISION);
		} catch (JSONException e) {
			mErrorString = e.toString();
			return ParseResult.FAILED;
		}

		// Example: rev 7 against request 7 gives EQUAL_REVISION, while rev 8 continues. This check
		// comes before "data", so an up-to-date reply needs no data field.
		if(mReceivedRevision <= mRequestRevision) {
			return ParseResult.EQUAL_REVISION;
		}

		// "time"
		try {
			// "time" is optional. A missing value is only logged, and mReceivedTime keeps its
			// previous value.
			mReceivedTime = jsonObject.getString(JSON_TIME);
		} catch (JSONException e) {
			DebugLog.d("qa_update", e.toString());
		}

		// "data"
		try {
			// "data" is required; without it the result is FAILED even though the revision was
			// newer.
			mReceivedEncryptData = jsonObject.getString(JSON_DATA);
		} catch (JSONException e) {
			mErrorString = e.toString();
			return ParseResult.FAILED;
		}

		return ParseResult.OK;
	}

	/**
	 * 暗号化された業データを複合化します。
	 * @return 複合化の処理結果。
	 */
	protected boolean decryptReceivedData() {
		// With no encrypted data it returns false and leaves mErrorString unchanged.
		if(TextUtils.isEmpty(mReceivedEncryptData)) {
			return false;
		}

		// Decrypt Encrypted Text.
        try {
            // An empty decryption result also ends in false, with no error text recorded.
            mReceivedDecryptData = AES256Cipher.decryptCBC(mReceivedEncryptData, mDataKey);
            if(!TextUtils.isEmpty(mReceivedDecryptData)) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            // Every exception, including the generic catch below, is stored in mErrorString, so
            // this method never throws; callers only see false.
            mErrorString = e.toString();
        } catch (NoSuchAlgorithmException e) {
            mErrorString = e.toString();
        } catch (NoSuchPaddingException e) {
            mErrorString = e.toString();
        } catch (InvalidKeyException e) {
            mErrorString = e.toString();
        } catch (InvalidAlgorithmParameterException e) {
            mErrorString = e.toString();
        } catch (IllegalBlockSizeException e) {
            mErrorString = e.toString();
        } catch (BadPaddingException e) {
            mErrorString = e.toString();
        } catch (Exception e) {
            mErrorString = e.toString();
        }

		return false;
	}
}
