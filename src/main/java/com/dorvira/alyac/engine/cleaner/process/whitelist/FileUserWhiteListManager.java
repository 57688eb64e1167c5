/*
 * User whitelist stored as a text file in the app's private files directory, as lines of the form
 * packageName=decision. put and remove only change the in-memory map and set mIsChanged. save
 * writes the whole map to a temp file and swaps it in place of the list file, and load replaces
 * the map with the file's contents. mFileSyncObject keeps load and save from touching the file at
 * the same time.
 */
package com.dorvira.alyac.engine.cleaner.process.whitelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUserWhiteListManager extends AbstractUserWhiteListManager {

    /**
     * put and remove set this flag, and it is cleared once a save has written and swapped the
     * file. save skips all work while it is false.
     */
    private boolean mIsChanged;
    private Context mContext;
    private final Object mFileSyncObject;

    public FileUserWhiteListManager(Context context) {
        this.mContext = context;
        mIsChanged = false;
        mFileSyncObject = new Object();
    }

    @Override
    public boolean load() {
        mWhiteListMap.clear();

        final String fileName = "user_white_list_db.dat";
        File file = mContext.getFileStreamPath(fileName);
        // A missing file counts as an empty list, not an error, so first use returns true with an
        // empty map.
        if (file.exists() == false){
            return true;
        }

        boolean result = false;
        synchronized (mFileSyncObject) {
            FileInputStream fis;
            InputStreamReader inr;
            BufferedReader br;
            try {
                fis = mContext.openFileInput(fileName);
                inr = new InputStreamReader(fis);
                br = new BufferedReader(inr);

                // each line is "packageName=decision"
                String line = br.readLine();
                // Reading stops at end of file or at the first empty line. Any lines after an
                // empty one are ignored.
                while (TextUtils.isEmpty(line) == false) {
                    String[] vals = line.split("=");
                    // A line that does not split into exactly two parts is skipped. For example,
                    // com.a=1 stores com.a with 1, while com.a=1=2 or a line with no = is dropped.
                    if (vals.length == 2) {
                        String key = vals[0];
                        Integer value = Integer.valueOf(vals[1]);
                        mWhiteListMap.put(key,value);
                    }
                    line = br.readLine();
                }
                // result becomes true only after the whole file is read. On an IOException it
                // stays false, and the map keeps whatever lines were read before the error.
                result = true;
                inr.close();
                fis.close();
                br.close();
            } catch (IOException e) {
                DebugLog.exception(e);
            }
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public synchronized boolean save() {
        // Nothing has changed since construction or the last save, so the file is left alone and
        // true is returned.
        if (mIsChanged == false) {
            return true;
        }

        synchronized (mFileSyncObject) {
            try {
                // Writing under a temp name leaves the existing list file untouched if the write
                // fails partway, in which case false is returned.
                FileOutputStream fos = mContext.openFileOutput("user_white_list_db.dat.temp", Context.MODE_PRIVATE);
                OutputStreamWriter outw = new OutputStreamWriter(fos);
                BufferedWriter bw = new BufferedWriter(outw);

                for (String key : mWhiteListMap.keySet()) {
                    // The Integer decision is formatted with %d. For example, key com.a with 2
                    // writes the line com.a=2.
                    bw.write(String.format("%s=%d\n", key, mWhiteListMap.get(key)));
                }

                // Closing the BufferedWriter flushes its buffer through to the file before the
                // swap below.
                bw.close();
                outw.close();

            } catch (Exception e) {
                DebugLog.exception(e);
                return false;
            }

            // replace the original file with the temp file
            File orig = mContext.getFileStreamPath("user_white_list_db.dat");
            File temp = mContext.getFileStreamPath("user_white_list_db.dat.temp");
            // Deleting the old file first leaves the name free for the rename. mIsChanged resets
            // only after the write succeeded.
            if (orig.exists()) orig.delete();
            temp.renameTo(orig);
            mIsChanged = false;
        }
        return false;
    }

    @Override
    public void put(String pkgName, int decision) {
        super.put(pkgName, decision);
        // Only memory changes here, and the file is rewritten at the next save.
        mIsChanged = true;
    }

    @Override
    public void remove(String pkgName) {
        super.remove(pkgName);
        // As with put, the removal reaches the file only through save.
        mIsChanged = true;
    }

    @Override
    public boolean needSyncData() {
        return  mIsChanged;
    }

}
