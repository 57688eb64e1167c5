/*
 * Holds one app's process record: package, label, memory in KB, CPU time, service names, PIDs,
 * flags, a clear type, the user's kill choice and a status. Getters are public, but the setters
 * are package-private, so only code in this package fills a record. It travels between components
 * as a Parcelable. readFromParcel must read fields in exactly the order writeToParcel writes them.
 * Adding a field means changing both methods at the same position.
 */
package com.dorvira.alyac.engine.cleaner.process;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.util.Arrays;

public final class ProcessInfo implements Parcelable {
    /**
     * Values for mUserSelection: -1 means the user has made no choice yet, 0 means keep the
     * process, and 1 means kill it.
     */
    public static final int USER_SELECT_NONE = -1;
    public static final int USER_SELECT_DONT_KILL = 0;
    public static final int USER_SELECT_KILL = 1;

    /**
     * Values for mStatus, visible only inside this package; a new record starts at STATUS_RUNNING.
     */
    static final int STATUS_RUNNING = 1;
    static final int STATUS_KILLING = 2;
    static final int STATUS_STOP = 3;

    /**
     * Required by Parcelable; the system calls createFromParcel to rebuild a record through the
     * private Parcel constructor.
     */
    public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
        @Override
        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }

        @Override
        public ProcessInfo createFromParcel(Parcel source) {
            return new ProcessInfo(source);
        }
    };
    private String mPackageName;
    private String mAppLabel;
    private int mUseMemoryKB;
    private boolean mIsBackground;
    private int mClearType;
    private boolean mIsDefaultChoosen;
    private int mUserSelection;
    private int mStatus;
    private String[] mServicesArr;
    private int[] mPidArr;
    private boolean mIsSystem;
    private float mUseCpuTime;

    /**
     * A fresh record has clear type 0, so neither isWhiteList nor isSuggestDontKillItem is true
     * until setClearType runs.
     */
    public ProcessInfo() {
        init();
    }

    /**
     * init runs first, but readFromParcel then overwrites every field, including the three
     * defaults.
     */
    private ProcessInfo(Parcel in) {
        init();

        readFromParcel(in);
    }

    /**
     * Defaults: the item is preselected, the user has not chosen, and the process counts as
     * running.
     */
    private void init() {
        mIsDefaultChoosen = true;
        mUserSelection = USER_SELECT_NONE;
        mStatus = STATUS_RUNNING;
    }

    // clear type 3: white list
    public boolean isWhiteList() {
        return mClearType == 3;
    }

    // clear type 2: suggested not to kill
    public boolean isSuggestDontKillItem() {
        return mClearType == 2;
    }

    public int getClearType() {
        return mClearType;
    }

    public boolean isBackground() {
        return mIsBackground;
    }

    public boolean isDefaultChoosen() {
        return mIsDefaultChoosen;
    }

    public boolean isSystem() {
        return mIsSystem;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    /**
     * Returns the stored array itself, so changes a caller makes show up in this record.
     */
    public int[] getPidArr() {
        return mPidArr;
    }

    public String[] getServicesArr() {
        return mServicesArr;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getUseMemoryKB() {
        return mUseMemoryKB;
    }


    public int getUserSelection() {
        return mUserSelection;
    }

    float getUseCpuTime() {
        return mUseCpuTime;
    }

    void setClearType(int mClearType) {
        this.mClearType = mClearType;
    }

    void setIsBackground(boolean mIsBackground) {
        this.mIsBackground = mIsBackground;
    }

    void setIsDefaultChoosen(boolean mIsDefaultChoosen) {
        this.mIsDefaultChoosen = mIsDefaultChoosen;
    }

    void setIsSystem(boolean mIsSystem) {
        this.mIsSystem = mIsSystem;
    }

    void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    void setAppLabel(String mAppLabel) {
        this.mAppLabel = mAppLabel;
    }

    void setPidArr(int[] mPidArr) {
        this.mPidArr = mPidArr;
    }

    void setServicesArr(String[] mServicesArr) {
        this.mServicesArr = mServicesArr;
    }

    void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    void setUseMemoryKB(int mUseMemoryKB) {
        this.mUseMemoryKB = mUseMemoryKB;
    }

    void setUserSelection(int mUserSelection) {
        this.mUserSelection = mUserSelection;
    }

    void setUseCpuTime(float mUseCpuTime) {
        this.mUseCpuTime = mUseCpuTime;
    }

    /**
     * Each boolean comes back through a reused one-element array, matching the one-element arrays
     * writeToParcel writes. Reading with a different array length would not match what was
     * written.
     */
    private void readFromParcel(Parcel in) {
        mPackageName = in.readString();
        mAppLabel = in.readString();
        mUseMemoryKB = in.readInt();

        boolean[] tmpArr = new boolean[1];
        in.readBooleanArray(tmpArr);
        mIsBackground = tmpArr[0];

        mClearType = in.readInt();

        in.readBooleanArray(tmpArr);
        mIsDefaultChoosen = tmpArr[0];

        mUserSelection = in.readInt();
        mStatus = in.readInt();
        // createStringArray and createIntArray give back null when a null array was written, so
        // both fields may be null after unparceling.
        mServicesArr = in.createStringArray();
        mPidArr = in.createIntArray();

        in.readBooleanArray(tmpArr);
        mIsSystem = tmpArr[0];

        mUseCpuTime = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any exception while writing is logged and not rethrown, so the caller gets no signal
        // that the parcel is incomplete.
        try {
            dest.writeString(mPackageName);
            dest.writeString(mAppLabel);
            dest.writeInt(mUseMemoryKB);
            boolean[] tmpArr = new boolean[1];
            tmpArr[0] = mIsBackground;
            dest.writeBooleanArray(tmpArr);
            dest.writeInt(mClearType);
            tmpArr[0] = mIsDefaultChoosen;
            dest.writeBooleanArray(tmpArr);
            dest.writeInt(mUserSelection);
            dest.writeInt(mStatus);
            dest.writeStringArray(mServicesArr);
            dest.writeIntArray(mPidArr);
            tmpArr[0] = mIsSystem;
            dest.writeBooleanArray(tmpArr);
            dest.writeFloat(mUseCpuTime);
        } catch (Exception e) {
            DebugLog.d("errr", e.toString());
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array, so logging a partly filled record does
        // not throw.
        return "ProcessInfo [mPackageName=" + mPackageName
                + ", mAppLabel = " + mAppLabel + ", mUseMemoryKB = " + mUseMemoryKB
                + ", mUseCpuTime = " + mUseCpuTime + ", mIsBackground = " + mIsBackground
                + ", mClearType = " + mClearType + ", mIsDefaultChoosen = " + mIsDefaultChoosen
                + ", mUserSelection = " + mUserSelection + ", mStatus = " + mStatus
                + ", mServicesArr = " + Arrays.toString(mServicesArr) + ", pid = "
                + Arrays.toString(mPidArr) + ", mIsSystem = " + mIsSystem + "]";
    }
}
