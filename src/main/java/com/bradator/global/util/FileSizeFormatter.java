/*
 * Static helpers for the app's save folder and file paths, keeping no state. getTempFile builds on
 * getSaveDirectory, delete hands folders to CommonUtil, scanMedia passes paths to the platform
 * media scanner, and format turns byte counts into short labels.
 */
package com.bradator.global.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Files of the app: the "whowho" folder pictures are saved to, deleting and testing paths, media
 * scans, and file sizes for showing.
 */
public class FileSizeFormatter {

	/** The "whowho" folder on external storage (made when missing). */
	public static File getSaveDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "whowho");
		// Checked on every call, so a folder removed meanwhile is made again before the path is
		// handed out.
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	/** The file a picture is copied to before use. */
	public static File getTempFile() {
		return new File(getSaveDirectory(), "temp.jpg");
	}

	/** Deletes a file, or a folder with all it holds; true when nothing is left at the path. */
	public static boolean delete(String path) {
		File file = new File(path);
		if (file.isDirectory()) CommonUtil.deleteRecursively(file);
		else file.delete();
		// Tests the path rather than the delete result, so a path that never existed also gives
		// true.
		return !file.exists();
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	public static boolean exists(String path) {
		return !StringUtil.isEmpty(path) && new File(path).exists();
	}

	/** Lets the media store index the file, or the files of the folder. */
	public static void scanMedia(Context context, String path) {
		File file = new File(path);
		// Only the folder's direct entries are passed, not what its subfolders hold; listFiles
		// gives null for a folder it cannot read.
		File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
		if (files == null || files.length == 0) return;
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
		MediaScannerConnection.scanFile(context, paths, null, null);
	}

	/** A size in bytes for showing: "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
	public static String format(long bytes) {
		if (bytes < 1024) return bytes + " B";
		// Picks the power of 1024: 1536 bytes gives a log ratio of about 1.06, so unit 1 and "1.5
		// KB".
		int unit = (int) (Math.log(bytes) / Math.log(1024));
		unit = Math.min(unit, 3);
		return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMG".charAt(unit - 1));
	}
}
