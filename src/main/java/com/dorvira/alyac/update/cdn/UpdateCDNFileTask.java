/*
 * Checks a CDN for a newer data file and installs it when its revision is newer than the one asked
 * for or stored locally. update() works out the request revision and fetches a short
 * "revision,checksum" text through getUpdateFileInfo(). It then downloads the payload into
 * mUpdateTempFile, which initUpdateFile() sets up. Last, copyUpdateFolder() checks the file's
 * SHA-256, decrypts it with mDataKey when a key was given, and renames it over the installed copy.
 * Subclasses supply the URLs, file names and folder type, and initUpdateFile() must run before
 * copyUpdateFolder() because it sets both file fields.
 */
package com.dorvira.alyac.update.cdn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.AES256Cipher;
import com.dorvira.alyac.util.IoUtils;
import com.dorvira.alyac.common_utils.utils.ConvertUtils;
import com.dorvira.alyac.update.update_local.UpdateBaseTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 新しいデータファイルがCDNにアップロードされているか判断して、必要があれば
 * ファイルダウンロードが進行される<br>
 * ダウンロードしたデータファイルを暗号化したキーがある場合、<br>
 * ダウンロードした後ファイル複合も行う。
 *
 * サーバーへ要請を出す必要がない。
 */
public abstract class UpdateCDNFileTask extends UpdateBaseTask {

    // 업데이트 파일 정보를 요청합니다.
    public static final int TYPE_UPDATE_INFO = 1;

    // 업데이트 파일을 요청합니다.
    public static final int TYPE_UPDATE_FILE = 2;


    /**
     * Revision and checksum parsed from the CDN info text. Stays null until getUpdateFileInfo()
     * succeeds in update(), and the two getters below return -1 or "" while it is null.
     */
    protected CDNUpdateFileInfo mCDNUpdateFileInfo;
    protected String mRequestLocale;
    /**
     * Revision the caller asks for, or the local top revision when none was passed. This long
     * field hides the base class's int field of the same name, so code in this class reads this
     * one.
     */
    protected long mRequestRevision;

    /**
     * Final location of the installed file, set by initUpdateFile(). It is only replaced after the
     * temp file has passed verification.
     */
    private File mUpdateFile;
    private File mUpdateTempFile;

	public UpdateCDNFileTask(Context context) {
		super(context);
	}

	/**
	 * Returns true both when a newer file was installed and when nothing needed doing, and false
	 * on any fetch, verify or install failure. Example: request 3 with server info "5,…"
	 * downloads; request 5 returns true with no download.
	 */
	@Override
	public boolean update(Intent intent) {
		if (intent == null) {
			return false;
		}

		if (intent.getExtras() == null) {
            DebugLog.w("qa_update", "Extras is null");
        } else {
            mDataKey = intent.getStringExtra(EXTRA_DATA_KEY);

            mAction = intent.getAction();
        }

        mRequestLocale = intent.getStringExtra(EXTRA_LOCALE);
        if(TextUtils.isEmpty(mRequestLocale)) {
        	mRequestLocale = Locale.getDefault().getLanguage();
        }

        // A missing EXTRA_REVISION yields -1, which selects the local-revision branch below.
        mRequestRevision = intent.getIntExtra(EXTRA_REVISION, -1);

        // 업데이트 서버에서 관리중인 데이터 베이스 정보가 업데이트 되었는지 확인하기 위한 조건입니다.
        // 기기에 같이 설치된 애드온이 다른 데이터베이스 리비전을 업데이트 되어야할 것이 생기면 업데이트시 해당 리비전 구분을 구분 할수 있게 됩니다.
        if(mRequestRevision == -1) {
	        // -1이 넘어오면 Local Data Revision이 필요합니다.
        	mRequestRevision = CDNUpdateUtils.getTopRevision(mContext, getDestUpdateFolderType(), getInfoFileName());
        	// No locally recorded revision also comes back as -1. It becomes 0, so any server
        	// revision above 0 leads to a download.
        	if(mRequestRevision == -1) {
	            mRequestRevision = 0;
	        }
        } else { // 그외에는 현재 로컬에 저장된 리비전과 비교합니다.
        	final long currentRevision = CDNUpdateUtils.getTopRevision(mContext, getDestUpdateFolderType(), getFileName());
        	// Example: request 4 with local 6 returns true at once, while request 6 with local 6
        	// goes on to query the CDN.
        	if(mRequestRevision < currentRevision) {
        		// Request Revision이 더 적으면 이미 적용된 리비전입니다.
        		// 업데이트할 필요가 없습니다.
        		DebugLog.d("qa_update", "currentRevision is bigger than request revision." +
                        currentRevision + "/" + mRequestRevision);
        		return true;
        	}
        }

        // On a download failure, getUpdateFileInfo() has already copied the downloader's error
        // into mErrorString.
        mCDNUpdateFileInfo = getUpdateFileInfo();
        if(mCDNUpdateFileInfo == null) {
        	return false;
        }

        // 최신 버전임을 확인합니다.
        if(mRequestRevision >= mCDNUpdateFileInfo.getRevision()) {
            // Reached when the server revision is not above the request revision, for example
            // server 5 and request 5.
            DebugLog.d("qa_update", "currentRevision is bigger than server revision." +
                    mCDNUpdateFileInfo.getRevision() + "/" + mRequestRevision);
        	return true;
        }

        // File Location.
		initUpdateFile();

		CDNDownloader updateFileTransfer = new CDNDownloader();

		// The payload is written only to the temp file, so a broken download never overwrites the
		// installed copy.
		if(!updateFileTransfer.downloadFile(getURL(TYPE_UPDATE_FILE), mUpdateTempFile)) {
            DebugLog.d("qa_update", "fail to updateFileTransfer." +
                    updateFileTransfer.getErrorString());
			return false;
		}

		// ゲットした Dataをコピーして、Resultによりリビジョンインフォメーションを保存します。
		return copyUpdateFolder();
	}

    /**
     *
     * @param filePath
     *            読みだすファイル
     * @return ファイルを読み込んだ時、成功したらStringで、
     *         失敗したら空いているStringを返します。
     */
    protected String readFileToString(String filePath) {
        // Reads the whole file into one String using the platform default charset. On IOException
        // it returns "", and decryptFile then hands that to the cipher.
        String string = "";
        try {
            FileInputStream fin = new FileInputStream(filePath);
            byte[] fileBytes = new byte[fin.available()];
            fin.read(fileBytes);

            string = new String(fileBytes);
            fin.close();
        } catch (IOException e) {
            DebugLog.exception(e);
        }
        return string;
    }

    /**
     * 텍스트 형태의 데이터를 파일로 저장합니다.
     * @param file
     * @param writeText
     */
    protected void writeFile(final File file, final String writeText) {
        try {
            // false opens the file in overwrite mode, so the decrypted text replaces the encrypted
            // content of the same file. Write errors are only logged.
            FileWriter fw = new FileWriter(file, false);
            fw.append(writeText);
            fw.close();
        } catch (IOException e) {
            DebugLog.exception(e);
        }
    }

    /**
     * 데이터를 복호화 할 때 사용합니다.
     *
     * @param encNewDataPath
     */
    protected void decryptFile(final File encNewDataPath)  {
        String encodedData;
        // Decrypts in place: the file is read as text, decrypted with mDataKey and written back
        // under the same path.
        encodedData = readFileToString(encNewDataPath.getAbsolutePath());
        try {
            AES256Cipher aes256 = AES256Cipher.getInstance();
            String dataString = aes256.decryptCBC(encodedData, mDataKey);
            writeFile(encNewDataPath, dataString);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            DebugLog.exception(e);
            // Deleting the file is the only failure signal; copyUpdateFolder() checks exists()
            // right after this call.
            encNewDataPath.delete();
        }
    }

    /**
     *
     * @param file target file
     * @return Sha256() hash of the target file
     * @throws Exception
     */
    public static String getSha256Hash(final File file) throws Exception {
        // Streams the file through SHA-256 in 1024-byte chunks and returns the digest as hex via
        // ConvertUtils. Open or read errors propagate to the caller.
        MessageDigest digest = null;
        FileInputStream fis = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            fis = new FileInputStream(file);
            byte[] byteArray = new byte[1024];
            int bytesCount = 0;
            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
        } finally {
            IoUtils.safeClose(fis);
        }

        byte[] bytes = digest.digest();
        return ConvertUtils.bytesToHex(bytes);
    }

    /**
     *
     * @param file
     *            해쉬를 얻고자 하는 파일
     * @return 파일에 대한 SHA-256 hex값을 문자열로 얻음
     */
    public static String getSha256FromFile(final File file) {
        // Returns "" on any failure, and "" can never equal the non-empty checksum that
        // copyUpdateFolder() requires, so verification then fails.
        String sha256Hex = "";
        try {
            sha256Hex = getSha256Hash(file);
        } catch (Exception e) {
            DebugLog.exception(e);
        }
        return sha256Hex;
    }

	protected void initUpdateFile() {
		// File location.
		File fileFolder = mContext.getFilesDir();
		File updateFolder = new File(fileFolder, UPDATE_FOLDER);
		if(!updateFolder.exists()) {
			updateFolder.mkdir();
		}
		// A temp file left by an earlier run is deleted, so every download starts from an empty
		// file.
		mUpdateTempFile = new File(updateFolder, getFileName() + ".temp");
		if(mUpdateTempFile.exists()) {
		    mUpdateTempFile.delete();
		}

        mUpdateFile = new File(updateFolder, getFileName());
	}

	protected CDNUpdateFileInfo getUpdateFileInfo() {
		CDNDownloader updateRequestInfoTransfer = new CDNDownloader();
		// On failure the downloader's error text is kept in mErrorString so that getErrorString()
		// can report it.
		if(!updateRequestInfoTransfer.downloadTextInfo(getURL(TYPE_UPDATE_INFO))) {
			mErrorString = updateRequestInfoTransfer.getErrorString();
			return null;
		}

		return parseUpdateFileInfo(updateRequestInfoTransfer.getDownloadData());
	}

	protected CDNUpdateFileInfo parseUpdateFileInfo(String jsonString) {
		// ,( comma )를 기준으로 나눔.
		String[] tokens = jsonString.split(",");
		// Needs exactly two comma-separated fields: "12,ab34" gives revision 12 and checksum
		// "ab34". Any other count returns null, and a non-numeric first field makes Long.parseLong
		// throw NumberFormatException.
		if(tokens != null && tokens.length == 2) {
			return new CDNUpdateFileInfo(Long.parseLong(tokens[0]), tokens[1]);
		}
		return null;
	}

	protected long getDownloadRevision() {
		return mCDNUpdateFileInfo == null ? -1 : mCDNUpdateFileInfo.getRevision();
	}

	protected String getDownloadChecksum() {
		return mCDNUpdateFileInfo == null ? "" : mCDNUpdateFileInfo.getCheckSum();
	}

	protected boolean copyUpdateFolder() {
		// Needs a non-empty checksum and a downloaded temp file; otherwise it returns false and
		// nothing on disk changes.
		if(!TextUtils.isEmpty(mCDNUpdateFileInfo.getCheckSum()) && mUpdateTempFile.exists()) {
			// SHA-256 Check.
			try {
				String sha256 = getSha256FromFile(mUpdateTempFile);
                if(!mCDNUpdateFileInfo.getCheckSum().equalsIgnoreCase(sha256)) {
					return false;
				}
			} catch (Exception e) {
                DebugLog.exception(e);
                return false;
            }

            // Decrypt Data
            if(mDataKey != null) {
            	// Runs only when EXTRA_DATA_KEY was supplied. It comes after the hash check, so
            	// the checksum must describe the downloaded (still encrypted) bytes.
            	decryptFile(mUpdateTempFile);
            	if(!mUpdateTempFile.exists()) {
            		return false;
            	}
            }

			// The old copy is removed first so the rename below has a free target.
			if(mUpdateFile.exists()) {
				mUpdateFile.delete();
			}

			mUpdateTempFile.renameTo(mUpdateFile);

			// Stores the info text from mCDNUpdateFileInfo.toString() as Update/<info file name>.
			// The result of this write is the method's result, even though the data file has
			// already been replaced.
			boolean success = CDNUpdateUtils.writeFileChecksum(mContext, CDNUpdateUtils.DestUpdateFolderType.FILES,
					UPDATE_FOLDER + File.separator + getInfoFileName(), mCDNUpdateFileInfo.toString());

			DebugLog.d("qa_update", "success " + success + " " + mReceivedRevision);

			return success;
		}

		return false;
	}

	/**
	 * ファイルを保存するPathタイプを伝える。
	 * @return
	 */
	public abstract CDNUpdateUtils.DestUpdateFolderType getDestUpdateFolderType();

	/**
	 * 業データを取得するためのファイル名を伝える。( Download file name )
	 * @return
	 */
	public abstract String getFileName();

	public abstract String getInfoFileName();

	/**
	 * type is TYPE_UPDATE_INFO for the "revision,checksum" text or TYPE_UPDATE_FILE for the
	 * payload.
	 */
	public abstract String getURL(int type);
}
