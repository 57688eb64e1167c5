/*
 * Holds a revision and checksum that read from and print as "revision,checksum", with ordering and
 * max based on the revision alone.
 */
package com.dorvira.alyac.update.cdn;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.Serializable;

public class CDNUpdateFileInfo implements Serializable, Comparable<CDNUpdateFileInfo> {
    private long mRevision;
    private String mCheckSum;

    public CDNUpdateFileInfo() {
        // -1 marks an unknown revision, the same value the update utilities use when no info is
        // readable.
        mRevision = -1;
        mCheckSum = "";
    }

    public CDNUpdateFileInfo(long mRevision, String mCheckSum) {
        this.mRevision = mRevision;
        this.mCheckSum = mCheckSum;
    }

    @Override
    public int compareTo(CDNUpdateFileInfo other) {
        return Long.compare(mRevision, other.mRevision);
    }

    /**
     * On equal revisions the argument wins: 5 against 5 returns other.
     */
    public CDNUpdateFileInfo max(CDNUpdateFileInfo other) {
        if (mRevision > other.mRevision) {
            return this;
        }
        return other;
    }

    @Override
    public String toString() {
        return mRevision + "," + mCheckSum;
    }

    public long getRevision() {
        return mRevision;
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public void setRevision(long revision) {
        this.mRevision = revision;
    }

    public void setCheckSum(String checkSum) {
        this.mCheckSum = checkSum;
    }

    /**
     * "12,abc" gives revision 12 and checksum abc, and extra fields are ignored. Because the
     * revision is assigned first, "12" alone updates the revision, keeps the old checksum and logs
     * the index error.
     */
    public void parse(String input) {
        try {
            final String[] wrapperInfo = input.split(",");
            this.mRevision = Long.parseLong(wrapperInfo[0]);
            this.mCheckSum = wrapperInfo[1];
        } catch (IndexOutOfBoundsException | NumberFormatException ex) {
            DebugLog.exception(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, this object included.
        return false;
    }
}
