/*
 * Runs a server-driven file update. It posts the local revision and a request key to the info
 * endpoint, then parses and decrypts the reply to get a download key and an MD5 checksum. It
 * downloads the file through DataTransfer with this object as the callback, and downloadChunk()
 * streams the bytes into a temp file in the Update folder. copyUpdateFolder() checks the MD5,
 * swaps the file into place and records mReceivedRevision. The steps must run in the order
 * update() calls them, because each one fills fields the next one reads.
 */
package com.dorvira.alyac.update.update_local;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.HashUtils;
import com.dorvira.alyac.update.DataTransfer;
import com.dorvira.alyac.update.TransferCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバーへリビジョン情報を問い合わせ、新しいデータがあればファイルダウンロードが行われるタスクです。<br>
 * 受信したリビジョン情報はEXTRA_DATA_KEYで複合化した後、requestKeyとcheckSumを取得します。<br>
 *
 * アップデート依頼を生成する際には、Request Keyは必須です。<br>
 * ダウンロードしたファイルはMD5で検証した後、Updateフォルダに保存してリビジョンを記録します。
 */
public abstract class UpdateFileTask extends UpdateBaseTask implements TransferCallback {
    /**
     * Key inside the decrypted reply whose value becomes the request key for the file download.
     */
    protected static final String JSON_REQUEST_KEY = "requestKey";

    // MD5 checksum to compare with the downloaded file.
    protected static final String JSON_CHECKSUM = "checkSum";

	/**
	 * POST request for revision information; it is created without a callback.
	 */
	private DataTransfer mUpdateRequestInfoTransfer;
    /**
     * GET request for the file, with this task as the callback, so the bytes arrive through
     * downloadChunk().
     */
    private DataTransfer mUpdateFileTransfer;

    // Received last information. (Decrypted)
    private String mReceivedRequestKey;
    protected String mReceivedCheckSum;

	/**
	 * Open from the first chunk until the end signal, and null at all other times.
	 */
	private FileOutputStream mUpdateOutputStream;

	// File location.
	private File mUpdateTempFile;
	private File mUpdateFile;

	/**
	 * Download file name in the Update folder.
	 * @return
	 */
	public abstract String getFileName();

	public abstract UpdateUtils.DestUpdateFolderType getDestUpdateFolderType();

	public abstract String getDataInfoRequest();

	public abstract String getDataFileRequest();

	/**
	 * getFileName() is called here, before subclass field initialisers run, so it must not depend
	 * on subclass instance fields. The temp file is deleted only here, not on every update() call.
	 */
	public UpdateFileTask(Context context) {
		super(context);

		// File location.
		File fileFolder = mContext.getFilesDir();
		File updateFolder = new File(fileFolder, UPDATE_FOLDER);
		if(!updateFolder.exists()) {
			updateFolder.mkdir();
		}
		mUpdateTempFile = new File(updateFolder, getFileName() + ".temp");
		if(mUpdateTempFile.exists()) {
		    mUpdateTempFile.delete();
		}

        mUpdateFile = new File(updateFolder, getFileName());
	}

	@Override
	public boolean update(Intent intent) {
		if (intent == null) {
			return false;
		}

		// Unlike the CDN task, missing extras make the update fail.
		if(intent.getExtras() == null) {
			DebugLog.d("qa_update", "Extras is null");
			return false;
		}

		// Local Revision.
		mRequestRevision = intent.getIntExtra(EXTRA_REVISION, -1);

		if(mRequestRevision == -1) {
	        // REVISION doesn't exist. Using local revision.
	        mRequestRevision = UpdateUtils.getTopRevision(mContext, getDestUpdateFolderType(),
	        		getFileName());
	        if(mRequestRevision == -1) {
	            mRequestRevision = 0;
	        }
        } else { // 그외에는 현재 로컬에 저장된 리비전과 비교합니다.
        	final int currentRevision = UpdateUtils.getTopRevision(mContext,
        			getDestUpdateFolderType(), getFileName());

        	// Example: request 3 with local 5 returns true without any network request.
        	if(mRequestRevision < currentRevision) {
        		// Request Revision이 더 적으면 이미 적용된 리비전입니다.
        		// 업데이트할 필요가 없습니다.
        		DebugLog.d("qa_update", "currentRevision is bigger than request revision." +
                        currentRevision + "/" + mRequestRevision);
        		return true;
        	}
        }

        // Request key
        String requestKey = intent.getStringExtra(EXTRA_REQUESTKEY);
        // No request is sent without a request key from the intent.
        if(TextUtils.isEmpty(requestKey)) {
        	DebugLog.d("qa_update", "Requestkey is empty");
        	return false;
        }

        // appVersion and dex may be null; they are posted as they are.
        String appVersion = intent.getStringExtra(EXTRA_APPVERSION);
        String deX = intent.getStringExtra(EXTRA_DEX);

        String localeString = intent.getStringExtra(EXTRA_LOCALE);
        if(TextUtils.isEmpty(localeString)) {
        	localeString = Locale.getDefault().getLanguage();
        }

        mDataKey = intent.getStringExtra(EXTRA_DATA_KEY);
        mAction = intent.getAction();

        // Request revision informaition.
        mUpdateRequestInfoTransfer = new DataTransfer(null, "POST", true, getDataInfoRequest(), 1,
                mRequestRevision, localeString);

        // The POST body carries the revision, request key, app version and dex under the
        // REQUEST_POST_* keys.
        mUpdateRequestInfoTransfer.addPostData(REQUEST_POST_REVISION_KEY, String.valueOf(mRequestRevision));
        mUpdateRequestInfoTransfer.addPostData(REQUEST_POST_REQUESTKEY_KEY, requestKey);

        mUpdateRequestInfoTransfer.addPostData(REQUEST_POST_APPVERSION_KEY, appVersion);
        mUpdateRequestInfoTransfer.addPostData(REQUEST_POST_DEX_KEY, deX);

        mUpdateRequestInfoTransfer.setIsTest(mIsTest);

        if(!mUpdateRequestInfoTransfer.download()) {
            DebugLog.d("qa_update", "fail to updateRequestInfoTransfer." +
                    mUpdateRequestInfoTransfer.getErrorString());
        	return false;
        }

        // Parse Received revision information.
        String receivedJson = mUpdateRequestInfoTransfer.getDownloadData();
        DebugLog.d("qa_update", receivedJson);

        if(TextUtils.isEmpty(receivedJson)) {
        	return false;
        }

        // Parsing
        ParseResult result = parseJson(receivedJson);
        // EQUAL_REVISION means the server has nothing newer, which counts as success.
        if(result == ParseResult.FAILED) {
            DebugLog.d("qa_update", "fail to UpdateRequestInfo parse." +
                    mErrorString);
        	return false;
        } else if(result == ParseResult.EQUAL_REVISION) {
        	return true;
        }

        // Decrypt received datas.
        if(!decryptReceivedData()) {
            DebugLog.d("qa_update", "fail to decryptReceivedData");
        	return false;
        }

        // Request real data.
        mUpdateFileTransfer = new DataTransfer(this, "GET", true, getDataFileRequest(),
        		0,
                mReceivedRequestKey, localeString);
        // The file request uses mReceivedRequestKey from the decrypted reply, not the request key
        // from the intent.
        mUpdateFileTransfer.setIsTest(mIsTest);
        if(!mUpdateFileTransfer.download()) {
            DebugLog.d("qa_update", "fail to updateFileTransfer." +
                    mUpdateFileTransfer.getErrorString());
        	return false;
        }

        // ゲットした Dataをコピーして、Resultによりリビジョンインフォメーションを保存します。
        return copyUpdateFolder();
	}

	@Override
	protected ParseResult parseJson(String jsonString) {
		return super.parseJson(jsonString);
	}

	@Override
	protected boolean decryptReceivedData() {
		// The base step must succeed first. The decrypted text must then be JSON holding both
		// "requestKey" and "checkSum"; if either is missing it returns false and sets
		// mErrorString.
		if(super.decryptReceivedData()) {
			if(TextUtils.isEmpty(mReceivedDecryptData)) {
				return false;
			}

			// "requestKey"
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(mReceivedDecryptData);
			} catch (JSONException e) {
				mErrorString = e.toString();
				return false;
			}

			try {
				mReceivedRequestKey = jsonObject.getString(JSON_REQUEST_KEY);
			} catch (JSONException e) {
				mErrorString = e.toString();
				return false;
			}

			// "checkSum".
			try {
				mReceivedCheckSum = jsonObject.getString(JSON_CHECKSUM);
			} catch (JSONException e) {
				mErrorString = e.toString();
				return false;
			}

			return true;
		}

		return false;
	}

	private boolean copyUpdateFolder() {
		// Needs the checksum from the decrypted reply and a temp file written by downloadChunk().
		if(!TextUtils.isEmpty(mReceivedCheckSum) && mUpdateTempFile.exists()) {
			// MD5 Check.
			try {
				String md5 = HashUtils.getMD5(mUpdateTempFile);
                // The comparison ignores case, so upper- or lower-case hex from the server both
                // match.
                if(!mReceivedCheckSum.equalsIgnoreCase(md5)) {
					return false;
				}
			} catch (Exception e) {
                DebugLog.exception(e);
                return false;
            }

			if(mUpdateFile.exists()) {
				mUpdateFile.delete();
			}

			mUpdateTempFile.renameTo(mUpdateFile);

			boolean success = UpdateUtils.writeFileRevision(mContext, UpdateUtils.DestUpdateFolderType.FILES,
					UPDATE_FOLDER + File.separator + getFileName(), mReceivedRevision);

			DebugLog.d("qa_update", "success " + success + " " + mReceivedRevision);

			return success;
		}

		return false;
	}

    @Override
    public void uploadResult(boolean isSuccess) {
    }

    @Override
    public void downloadChunk(byte[] data, int totalSize) {
        // A chunk writes the first totalSize bytes of data. The stream opens on the first chunk,
        // which truncates the temp file. null with 0 marks the end, so the stream is flushed and
        // closed; any other combination is ignored.
        if(data != null && totalSize > 0) {
            try {
                if(mUpdateOutputStream == null) {
                    mUpdateOutputStream = new FileOutputStream(mUpdateTempFile);
                }
                mUpdateOutputStream.write(data, 0, totalSize);
            } catch (IOException e) {
                // Write errors are only recorded and the download goes on. The MD5 check in
                // copyUpdateFolder() decides later whether the file is kept.
                mErrorString = e.toString();
                DebugLog.d("qa_update", e.toString());
            }
            DebugLog.d("qa_update", "" + data.length);
        } else if(data == null && totalSize == 0) {
            if(mUpdateOutputStream != null) {
                try {
                    mUpdateOutputStream.flush();
                    mUpdateOutputStream.close();
                } catch (IOException e) {
                    mErrorString = e.toString();
                    DebugLog.d("qa_update", e.toString());
                }
                // A new stream is opened for the next download.
                mUpdateOutputStream = null;
            }
        }
    }

	/**
	 * Left empty because the file content arrives through downloadChunk().
	 */
	@Override
	public void downloadResult(String downloadData) {
	}
}
