/*
 * Lazily created single instance that tells whether a file begins with the four-byte ZIP local
 * file header.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AYZip {

	private static AYZip instance;

	public static AYZip getInstance() {

		if (instance == null) {
			// The second null test inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (AYDex.class) {
				if (instance == null) {
					try {
						instance = new AYZip();
					} catch (Exception e) {
						DebugLog.exception(e);
					}
				}
			}
		}

		return instance;
	}

	private AYZip() {

	}

	public boolean isZipFile(File file) throws IOException {
		if (file.isDirectory()) {
			return false;
		}
		if (!file.canRead()) {
			throw new IOException("Cannot read file " + file.getAbsolutePath());
		}
		// Fewer than four bytes cannot hold the signature, and readInt would hit end of file.
		if (file.length() < 4) {
			return false;
		}
		DataInputStream in = new DataInputStream(new BufferedInputStream(
				new FileInputStream(file)));
		// readInt is big-endian, so the bytes 'P','K',3,4 in file order give 0x504b0304.
		int test = in.readInt();
		in.close();
		return test == 0x504b0304;
	}

}
