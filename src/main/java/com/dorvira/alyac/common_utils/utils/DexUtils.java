/*
 * Reads the 24 bytes that follow the 8-byte magic of the classes.dex entry in a ZIP archive, which
 * in the DEX header are the checksum and signature fields. The bytes are returned raw or as hex. A
 * file is first checked for the ZIP signature, so unreadable files and non-archives give null
 * rather than an exception.
 */
package com.dorvira.alyac.common_utils.utils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DexUtils {
	
	public static String getFirstDexFileInfoStr(File path) {
		byte[] dexFileInfo = null;
		try {
			dexFileInfo = getFirstDexFileInfo(path);
		} catch (Exception e) {
			DebugLog.exception(e);
		}
		
		// 24 bytes give 48 hex characters, and "" stands for a null result.
		return (dexFileInfo == null) ? "" : ConvertUtils.bytesToHex(dexFileInfo);
	}
	
	public static byte[] getFirstDexFileInfo(File path) throws Exception {
		// The array stays zero-filled when there is no classes.dex entry or reading fails, since
		// those cases still return it.
		byte[] resdata = new byte[24];
		boolean isZip;
		try {
			isZip = isZipFile(path);
		} catch (IOException e) {
			return null;
		}
		if (!isZip) {
			return null;
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(path);
			ZipEntry entry = zipFile.getEntry("classes.dex");
			if(entry != null) {
				InputStream entryIs = zipFile.getInputStream(entry);
				entryIs.skip(8);
				entryIs.read(resdata, 0, 24);
				entryIs.close();
			}
		} catch (Exception e) {
			DebugLog.exception(e);
		} finally {
			if (zipFile != null) {
				try {
					// Closing the ZipFile also closes any entry stream still open.
					zipFile.close();
				} catch (IOException e) {
					DebugLog.exception(e);
				}
			}
		}
		return resdata;
	}
	
	public static boolean isZipFile(File file) throws IOException {
        if (file.isDirectory()) {
            return false;
        }
        if (! file.canRead()) {
            throw new IOException("Cannot read file "+file.getAbsolutePath());
        }
        if (file.length() < 4) {
            return false;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        int test = in.readInt();
        in.close();
        // DataInputStream reads the first four bytes big-endian, and they are compared with the
        // ZIP local file header signature.
        return test == 0x504b0304;
    }
}
