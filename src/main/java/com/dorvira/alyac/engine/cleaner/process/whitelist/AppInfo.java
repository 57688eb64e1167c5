/*
 * Parcelable record of one app's package name, label, user selection, memory and CPU usage, and
 * its system and whitelist flags, for sending through an Android Parcel. writeToParcel and
 * readFromParcel must use the same order: two strings, two ints, two one-element boolean arrays,
 * then the float. The private Parcel constructor, reached through CREATOR, rebuilds an instance
 * from that stream.
 */
package com.dorvira.alyac.engine.cleaner.process.whitelist;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppInfo implements Parcelable {
    public String packageName = null;
    public String appLabel = null;
    public int userSelection;
    public int useMemory;
    public float useCpuTime;
    public boolean isSystem;
    public boolean isWhiteList;

    public AppInfo() {
        init();
    }

    /**
     * packageName, appLabel and userSelection are not set here. They keep their field initializers
     * or the int default of 0.
     */
    private void init(){
        useMemory = 0;
        useCpuTime = 0;
        isSystem = false;
        isWhiteList = false;
    }

    private void readFromParcel(Parcel in) {
        packageName        =   in.readString();
        appLabel           =   in.readString();
        userSelection      =   in.readInt();
        useMemory          =   in.readInt();
        // readBooleanArray needs an array of the length that was written. Each flag was written as
        // a one-element array, so one buffer is reused for both flags.
        boolean boolData[] =   {false};
        in.readBooleanArray(boolData);
        isSystem           =   boolData[0];

        in.readBooleanArray(boolData);
        isWhiteList        =   boolData[0];

        // useCpuTime is read last because writeToParcel writes it last, after the flags.
        useCpuTime         =   in.readFloat();
    }

    @Override public String toString() {

        return  "WhiteListAppInfo [packageName=" + packageName+ ", appLabel = " + appLabel +
                ", userSelection = " + userSelection +
                ", useMemory = " + useMemory +
                ", useCpuTime = " + useCpuTime +
                ", isSystem = " + isSystem +
                ", isWhiteList = " + isWhiteList + "]";
    }

    @Override public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appLabel);
        dest.writeInt(userSelection);
        dest.writeInt(useMemory);
        // Each flag is written as its own one-element array, matching the two readBooleanArray
        // calls.
        boolean boolData[] = { isSystem };
        dest.writeBooleanArray(boolData);

        boolData[0] = isWhiteList;
        dest.writeBooleanArray(boolData);
        dest.writeFloat(useCpuTime);
    }

    private AppInfo(Parcel in){
        // init runs first, but readFromParcel then overwrites every field it set.
        init();
        readFromParcel(in);
    }
    /**
     * Android's Parcel machinery looks up this static field by name to rebuild AppInfo objects and
     * arrays of them.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

}
