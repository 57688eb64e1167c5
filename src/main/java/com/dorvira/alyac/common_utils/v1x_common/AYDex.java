/*
 * Fingerprints the code inside a zip such as an APK. getDexFileHash gathers every entry whose name
 * ends in "dex", in sorted order, takes bytes 8 through 31 of each, joins them and hashes the
 * result with MD5. Each helper checks the zip signature again through AYZip and returns null for
 * input that is not a zip or cannot be read. The class is a singleton created on first use and
 * holds no other state.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AYDex {

    private static AYDex instance = null;

    private AYDex()
    {

    }

    /**
     * Creates the instance once under the class lock, checking the field both before and after
     * taking the lock.
     */
    public static AYDex getInstance()
    {
        if(instance == null)
        {
            synchronized (AYDex.class)
            {
                if(instance == null)
                {
                    try
                    {
                        instance = new AYDex();
                    }catch(Exception e){
                        DebugLog.exception(e);
                    }
                }
            }
        }

        return instance;
    }

    public String getDexFileHash(File file) {
        boolean isZipFile;
        try {
            isZipFile = AYZip.getInstance().isZipFile(file);
        } catch(IOException e) {
            return null;
        }

        if (!isZipFile) {
            return null;
        }

        Set<String> dexList = getDexList(file); 
        if (dexList == null) {
            return null;
        }

        int dexFileInfoLen = 24;
        // The array has one 24-byte slot per listed entry, filled in list order. For example,
        // classes.dex then classes2.dex fill bytes 0-23 and then 24-47.
        byte[] dexListFileInfo = new byte[dexList.size() * dexFileInfoLen];
        int dexListIndex = 0;
        byte[] dexFileInfo;
        for (String dexFileName : dexList) {
            dexFileInfo = getDexFileInfo(file, dexFileName);

            if (dexFileInfo != null) {
                System.arraycopy(dexFileInfo, 0, dexListFileInfo, dexListIndex * dexFileInfoLen, dexFileInfoLen);
                dexListIndex++;
            }
        }

        // MD5 of the concatenated slots, returned as hex text by AYHash.getMd5.
        return AYHash.getMd5(dexListFileInfo);
    }

    public byte[] getDexFileInfo(File file) {
        return getDexFileInfo(file, "classes.dex"); 
    }

    /**
     * Reopens the zip on every call. It returns a 24-byte buffer even when the entry is absent or
     * reading fails, and in that case the buffer stays zero. A single read may return fewer bytes
     * and leave the end zero.
     */
    private byte[] getDexFileInfo(File file, String entryName) {
        int dexOffsetStartIndex = 8;
        int dexOffsetSize = 24;
        byte[] dexInfo = new byte[dexOffsetSize];

        boolean isZipFile;
        try {
           isZipFile = AYZip.getInstance().isZipFile(file);
        } catch(IOException e) {
            return null;
        }

        if (!isZipFile) {
            return null;
        }

        try {
            ZipFile zf = new ZipFile(file);
            ZipEntry ze = zf.getEntry(entryName);

            if(ze != null) {
                InputStream fIs = zf.getInputStream(ze);
                fIs.skip(dexOffsetStartIndex);
                fIs.read(dexInfo, 0, dexOffsetSize);
                fIs.close();
            }
            zf.close();
        } catch (Exception e) {
            DebugLog.exception(e);
        }

        return dexInfo;
    }

    /**
     * If the zip cannot be opened, the exception is logged and an empty set is returned. The
     * TreeSet keeps natural String order, so "classes10.dex" comes before "classes2.dex".
     */
    private Set<String> getDexList(File file) {
        boolean isZipFile;
        try {
            isZipFile = AYZip.getInstance().isZipFile(file);
        } catch(IOException e) {
            return null;
        }

        if (!isZipFile) {
            return null;
        }

        Set<String> dexList = new TreeSet<String>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry entry;
            String name;
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                name = entry.getName();

                if (chkDexFileExtention(entry)) {
                    dexList.add(name);
                }
            }
        } catch(Exception e) {
            DebugLog.exception(e);
        } finally {
            IoUtils.safeClose(zipFile);
        }

        return dexList;
    }

    private boolean chkDexFileExtention(ZipEntry entry) {
        // Splits on literal dots and compares the last piece, so "classes2.dex" yields "dex". The
        // match is case-sensitive, so ".DEX" is left out.
        String[] splitedFileName = entry.getName().split("[.]");
        return splitedFileName[splitedFileName.length - 1].equals("dex");
    }
}
