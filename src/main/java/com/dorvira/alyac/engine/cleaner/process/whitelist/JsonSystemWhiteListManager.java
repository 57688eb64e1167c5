/*
 * Loads a system whitelist from a JSON data file that CDNUpdateUtils keeps current, and refreshes
 * that file when an update is pending. needUpdate checks whether the info file reports an update,
 * and doUpdate copies the newer file in. loadWhiteList reads the latest file whole and passes the
 * text to parseWhiteList, which fills the inherited mWhiteListMap under the keys process, package
 * and sharedUserId, each a map from name to integer type. Reading and updating share one lock, so
 * the file is never read while it is being replaced.
 */
package com.dorvira.alyac.engine.cleaner.process.whitelist;

import android.content.Context;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.update.cdn.CDNUpdateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSystemWhiteListManager extends AbstractSystemWhilteListManager {
    private static final String TAG = JsonSystemWhiteListManager.class.getSimpleName();

    private final static String WHITELIST_JSON_FILE_NAME = "kill_process_db.dat";
    private final static String WHITELIST_JSON_INFO_NAME = "kill_process_db.info";

    private final static String DATA_NAME = "name";
    private final static String DATA_TYPE = "type";

    private Context mContext;
    /**
     * Lock held by loadWhiteList while reading and by doUpdate while replacing the file;
     * needUpdate runs without it.
     */
    private final Object mFileSyncObject;

    public JsonSystemWhiteListManager(Context context) {
        mContext = context;
        mFileSyncObject = new Object();
    }

    @Override
    public boolean loadWhiteList() {
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder builder = new StringBuilder();

        // The file is opened and fully read inside the lock, so an update cannot swap it mid-read;
        // parsing runs after the lock is released, on the text already copied into builder.
        synchronized (mFileSyncObject) {
            is =
                    CDNUpdateUtils.openLatestFileInputStream(
                            mContext
                            , WHITELIST_JSON_FILE_NAME
                            , WHITELIST_JSON_INFO_NAME);

            if (is == null) {
                return false;
            }

            try {
                br = new BufferedReader(new InputStreamReader(is));

                String lineText;
                // readLine drops line endings, so lines are joined with no separator and the JSON
                // must stay valid when its lines run together.
                while ((lineText = br.readLine()) != null) {
                    builder.append(lineText);
                }

                br.close();
                br = null;

                is.close();
                is = null;

            } catch (IOException e) {
                // On a read error the stream is closed quietly, the error is logged and false is
                // returned, with mWhiteListMap left as it was.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e2) {
                    DebugLog.exception(e2);
                }

                DebugLog.d(TAG, e.toString());

                return false;
            }
        }

        parseWhiteList(builder.toString());
        return true;
    }

    @Override
    public boolean needUpdate() {
        return CDNUpdateUtils.getUpdateType(
                            mContext
                            , CDNUpdateUtils.DestUpdateFolderType.FILES
                            , WHITELIST_JSON_INFO_NAME)
                != CDNUpdateUtils.UpdateType.NONE;
    }

    @Override
    public void doUpdate() {
        synchronized (mFileSyncObject) {
            // The update type is asked again under the lock, so the decision matches the file's
            // state at the moment of copying even if needUpdate ran earlier.
            CDNUpdateUtils.UpdateType type =
                    CDNUpdateUtils.getUpdateType(
                            mContext
                            , CDNUpdateUtils.DestUpdateFolderType.FILES
                            , WHITELIST_JSON_INFO_NAME);

            // Only FROM_ASSETS and FROM_UPDATE_FOLDER start a copy; NONE leaves the file as it is.
            if (type == CDNUpdateUtils.UpdateType.FROM_ASSETS) {
                CDNUpdateUtils.updateAssertFile(
                        mContext
                        , CDNUpdateUtils.DestUpdateFolderType.FILES
                        , WHITELIST_JSON_FILE_NAME
                        , WHITELIST_JSON_INFO_NAME);
            } else if (type == CDNUpdateUtils.UpdateType.FROM_UPDATE_FOLDER) {
                CDNUpdateUtils.updateUpdateFolderFile(
                        mContext
                        , CDNUpdateUtils.DestUpdateFolderType.FILES
                        , WHITELIST_JSON_FILE_NAME
                        , WHITELIST_JSON_INFO_NAME);
            }
        }
    }

    /**
     * Copies each entry's name and type into map. An entry missing a field, or with a non-integer
     * type, throws JSONException, is logged and skipped, and later entries still load. A repeated
     * name keeps the last type: entries a/1 then a/2 leave a mapped to 2.
     */
    private void addWhiteList(JSONArray whiteList, Map<String, Integer> map) {
        int len = whiteList.length();

        for (int i = 0; i < len; i++) {
            try {
                JSONObject obj = whiteList.getJSONObject(i);

                int type = obj.getInt(DATA_TYPE);

                map.put(obj.getString(DATA_NAME), type);
            } catch (JSONException e) {
                DebugLog.exception(e);
            }
        }
    }

    private boolean parseWhiteList(String whiteListJsonStr) {
        try {
            // Text that is not a JSON object throws here, and the method returns false with
            // nothing stored.
            JSONObject obj = new JSONObject(whiteListJsonStr);

            // getJSONArray throws JSONException for a missing or non-array key, so a file without
            // package keeps the process group already stored and returns false from the catch.
            JSONArray whiteList = obj.getJSONArray("process");

            if (whiteList == null) {
                return false;
            }

            // A non-empty group replaces any earlier map under its key with a fresh one, dropping
            // old names; an empty array skips the put and leaves any map already there in place.
            if (whiteList.length() > 0) {
                mWhiteListMap.put(
                        "process"
                        , new HashMap<String, Integer>());

                addWhiteList(
                        whiteList
                        , mWhiteListMap.get("process"));
            }

            whiteList = obj.getJSONArray("package");

            if (whiteList == null) {
                return false;
            }

            if (whiteList.length() > 0) {
                mWhiteListMap.put(
                        "package"
                        , new HashMap<String, Integer>());

                addWhiteList(
                        whiteList
                        , mWhiteListMap.get("package"));
            }

            whiteList = obj.getJSONArray("sharedUserId");

            if (whiteList == null) {
                return false;
            }

            if (whiteList.length() > 0) {
                mWhiteListMap.put(
                        "sharedUserId"
                        , new HashMap<String, Integer>());

                addWhiteList(
                        whiteList
                        , mWhiteListMap.get("sharedUserId"));
            }

            return true;
        } catch (JSONException e) {
            DebugLog.exception(e);

            return  false;
        }
    }
}
