/*
 * Tracks data files through three places: bundled assets, a destination folder (the databases
 * directory or the app files directory), and an "Update" subfolder of the files directory. Each
 * data file may have a sibling ".rev" file whose first line is a decimal revision, and a
 * ".checksum" file. Callers compare revisions with getUpdateType to pick a source, then install
 * with updateAssertFile or updateUpdateFolderFile. Both install paths leave the destination's
 * ".rev" file in step with the installed copy. Throughout, -1 stands for a revision that is
 * missing or cannot be read.
 */
package com.dorvira.alyac.update.update_local;

import android.content.Context;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateUtils {

	public static final String UPDATE_FOLDER_NAME = "Update";

	/**
	 * Chooses the destination root: the databases directory or the app files directory.
	 */
	public enum DestUpdateFolderType {
		DATABASE,
		FILES;
	}

	/**
	 * For DATABASE, takes the parent of a database path built for a placeholder name, which gives
	 * the databases directory itself. A missing root is created with a single-level mkdir. Returns
	 * null for a null type.
	 */
	private static File getFolder(Context context, DestUpdateFolderType type) {
        File destFolder = null;
        if (type == DestUpdateFolderType.DATABASE) {
        	destFolder = context.getDatabasePath("dumy");
        	if (destFolder != null)
        		destFolder = destFolder.getParentFile();
        } else if (type == DestUpdateFolderType.FILES) {
        	destFolder = context.getFilesDir();
        }
        
        if (destFolder != null && !destFolder.exists()) {
        	destFolder.mkdir();
        }
        
        return destFolder;
	}

	/**
	 * Each path segment except the last becomes a subdirectory under the root and is created if
	 * missing, so "Update/a.db" under FILES gives filesDir/Update/a.db.checksum. Directories are
	 * created even when the caller only reads. Returns null for a null context, an empty name or
	 * no root.
	 */
	private static File getChecksumFile(Context context, DestUpdateFolderType type, String fileName){

		if(context==null | TextUtils.isEmpty(fileName)){
			return null;
		}

		File originFile;
		File parent = getFolder(context,type);
		if(parent==null){
			return null;
		}

		String[] fileNameArr = fileName.split(File.separator);

		for( int index = 0 ; index<fileNameArr.length-1; index++){
			File childDir = new File(parent, fileNameArr[index]);
			if(!childDir.exists()){
				childDir.mkdir();
			}
			parent = childDir;
		}

		originFile = new File(parent, fileNameArr[fileNameArr.length-1]+".checksum");

		return originFile;
	}

	/**
	 * Resolves the ".rev" path the same way as getChecksumFile, creating intermediate directories.
	 * Both the read and the write of a revision go through here.
	 */
	private static File getRevisionFile(Context context, DestUpdateFolderType type, String fileName){
		if(context==null | TextUtils.isEmpty(fileName)){
			return null;
		}

		File originFile;
		File parent = getFolder(context,type);
		if(parent==null){
			return null;
		}

		String[] fileNameArr = fileName.split(File.separator);

		for( int index = 0 ; index<fileNameArr.length-1; index++){
			File childDir = new File(parent, fileNameArr[index]);
			if(!childDir.exists()){
				childDir.mkdir();
			}
			parent = childDir;
		}

		originFile = new File(parent, fileNameArr[fileNameArr.length-1]+".rev");

		return originFile;
	}
	
	/**
	 * Returns -1 when there is no revision file, or when opening, reading or parsing fails.
	 */
	public static int readFileRevision(Context context, DestUpdateFolderType type, String fileName){
		File revFile = getRevisionFile(context, type, fileName);
		int intData = -1;
		if(revFile!=null && revFile.exists()){
			try {
				FileInputStream fis = new FileInputStream(revFile);
				intData = readFileIntData(fis);
				fis.close();
			} catch (FileNotFoundException e) {
				DebugLog.d("qa_update", e.toString());
			} catch (IOException e) {
				DebugLog.d("qa_update", e.toString());
			}
		}
		return intData;
	}
	
	/**
	 * A missing asset makes open throw an IOException, which is logged and turned into -1.
	 */
	public static int readAssetsRevision(Context context, String fileName){
		int intData = -1;
		try {
			InputStream is = context.getAssets().open(fileName+".rev");
			if (is == null)
				return intData;
			
			intData = readFileIntData(is);
			is.close();
		} catch (IOException e) {
			DebugLog.d("qa_update", e.toString());
		}
		return intData;
	}
	
	/**
	 * Parses only the first line, as a decimal int. Empty content, surrounding spaces or a value
	 * outside the int range fail parsing and give -1.
	 */
	private static int readFileIntData(InputStream is){
		DataInputStream in;
		int intData = -1;
		
		try {
			in = new DataInputStream(is);
			String revStr = in.readLine();
			int revision = Integer.parseInt(revStr);
			in.close();
			intData = revision;
		} catch (IOException e) {
			DebugLog.d("qa_update", e.toString());
		} catch (NumberFormatException ne) {
			DebugLog.d("qa_update", ne.toString());
		}
		return intData;
	}
	
	/**
	 * Any old checksum file is deleted first. writeBytes keeps only the low byte of each char, and
	 * no newline is added. Returns false on any exception.
	 */
	public static boolean writeFileChecksum(Context context, DestUpdateFolderType type, String fileName, String checksum){
		File checksumFile = getChecksumFile(context,type,fileName);
		if(checksumFile == null){
			return false;
		}

		if(checksumFile.exists()){
			checksumFile.delete();
		}

		FileOutputStream fos;
		DataOutputStream out;
		try {
			fos = new FileOutputStream(checksumFile);
			out = new DataOutputStream(fos);
			out.writeBytes(checksum);
			out.close();
			out.close();
		} catch (Exception e) {
			DebugLog.d("qa_update", e.toString());
			return false;
		}
		return true;
	}
	/**
	 * Writes the decimal text with no newline. readLine returns the remaining text at end of
	 * stream, so readFileIntData reads it back. A value beyond the int range reads back as -1.
	 */
	public static boolean writeFileRevision(Context context, DestUpdateFolderType type, String fileName, long revision){
		File revFile = getRevisionFile(context, type, fileName);
		if (revFile == null){
			return false;
		}
		
		if (revFile.exists()) {
			revFile.delete();
		}
		
		FileOutputStream fos;
		DataOutputStream out;
		try {
			fos = new FileOutputStream(revFile);
			out = new DataOutputStream(fos);
			out.writeBytes(String.valueOf(revision));
			out.close();
			out.close();
		} catch (Exception e) {
			DebugLog.d("qa_update", e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Takes the highest of the asset, destination and update-folder revisions. For example, asset
	 * 5, destination 7 and no update-folder file (-1) give 7.
	 */
	public static int getTopRevision(Context context, DestUpdateFolderType type, String fileName) {
		int rev = readAssetsRevision(context, fileName);
		int rev2 = readFileRevision(context, type, fileName);
		int rev3 = readFileRevision(context, DestUpdateFolderType.FILES, UPDATE_FOLDER_NAME + File.separator + fileName);
		int rev4 = Math.max(rev, rev2);
		return Math.max(rev4, rev3);
	}

	/**
	 * NONE means nothing to install. The other two values name the source that holds the newer
	 * revision.
	 */
	public enum UpdateType{
		NONE,
		FROM_ASSETS,
		FROM_UPDATE_FOLDER;
	}
	/**
	 * rev2 is the installed copy, rev3 the update folder and rev4 the assets. Example: assets 3,
	 * update folder 5, installed 4 gives a maximum of 5; 4 is below 5 and 3 is below 5, so the
	 * result is FROM_UPDATE_FOLDER.
	 */
	public static UpdateType getUpdateType(Context context, DestUpdateFolderType type, String fileName){
		int rev2 = readFileRevision(context, type, fileName);
		int rev3 = readFileRevision(context, DestUpdateFolderType.FILES, UPDATE_FOLDER_NAME + File.separator + fileName);
		int rev4 = readAssetsRevision(context, fileName);

		int maxRevision = Math.max(rev4, rev3);
		
		if(maxRevision==-1){
			return UpdateType.NONE;
		}
		// An installed revision at or above both sources needs no install. A missing one (-1)
		// always falls through to install from a source.
		if(rev2 > -1 && rev2>=maxRevision){
			return UpdateType.NONE;
		}
		else{
			// On a tie between assets and the update folder, the assets win.
			UpdateType updateType = UpdateType.FROM_ASSETS;
			if(rev4 < rev3){
				updateType = UpdateType.FROM_UPDATE_FOLDER;
			}
			return updateType;
		}
	}
	
	/**
	 * Uses the FILES revision only. It falls back to the asset when there is no local revision or
	 * the asset is newer, and a tie keeps the local file. Returns null if opening the local file
	 * fails.
	 */
	public static InputStream openLatestFileInputStream(Context context, String fileName) {
		int rev = readFileRevision(context, DestUpdateFolderType.FILES, fileName);
		if (rev == -1) {
			return FileUtils.openAssetsInputFile(context, fileName);
		}
        
        int rev2 = readAssetsRevision(context, fileName);
        if (rev < rev2) {
        	return FileUtils.openAssetsInputFile(context, fileName); 
        }
        
        InputStream is;
        try {
			is = context.openFileInput(fileName);
			return is;
		} catch (Exception e) {
		}
        return null;
	}
	
	/**
	 * Copies the asset of the same name into the destination root, then records that asset's
	 * revision. It returns false when the asset has no ".rev", even though the data file was
	 * already copied.
	 */
	public static boolean updateAssertFile(Context c, DestUpdateFolderType type, String updateFileName) {		
		if (c == null || TextUtils.isEmpty(updateFileName))
			return false;
		
		File destFolder = getFolder(c, type);
		if (destFolder == null) {
			return false;
		}
		
		if (!destFolder.exists())
        	destFolder.mkdir();
		
		File destFile = new File(destFolder, updateFileName);
		boolean res = FileUtils.copyAssetToFile(c, updateFileName, destFile);
		
		if (!res) {
			return false;
		}
		
		int newRev = readAssetsRevision(c, updateFileName);		
		if (newRev > -1) {
			return writeFileRevision(c, type, updateFileName, newRev);
		}
        
        return false;
	}
	
	/**
	 * Moves the data file and its ".rev" from filesDir/Update into the destination root. Both
	 * source files must exist, or nothing is touched.
	 */
	public static boolean updateUpdateFolderFile(Context c, DestUpdateFolderType type, String updateFileName) {
		if (c == null || TextUtils.isEmpty(updateFileName))
			return false;
		
		File destFolder = getFolder(c, type);
		if (destFolder == null) {
			return false;
		}
		
		File filesDir = c.getFilesDir();
		if (filesDir == null || !filesDir.exists()) {
			return false;
		}
		
		File updateFolder = new File(filesDir, UPDATE_FOLDER_NAME);		
		if (!updateFolder.exists()) {
			return false;
		}

		File sourceFile = new File(updateFolder, updateFileName);
		if (!sourceFile.exists()) {
			return false;
		}

		File sourceRevFile = new File(updateFolder, updateFileName+".rev");
		if (!sourceRevFile.exists()) {
			return false;
		}

		// An existing installed file is renamed to ".temp" so it can be restored if the move
		// fails.
		File destFile = new File(destFolder, updateFileName);
		File destTempFile = null;
		if (destFile.exists()) {
			// rename destFile
			destTempFile = new File(destFolder, updateFileName+".temp");
			if(!destFile.renameTo(destTempFile)){
				return false;
			}
		}

		File destRevFile = new File(destFolder, updateFileName+".rev");
		File destRevTempFile = null;
		if (destRevFile.exists()) {
			// rename revFile
			destRevTempFile = new File(destFolder, updateFileName+".rev.temp");
			if(!destRevFile.renameTo(destRevTempFile)){
				return false;
			}
		}

		// The revision file is moved only after the data file moves, so a revision never lands
		// without its data.
		boolean res = sourceFile.renameTo(destFile);
		if(res){
			res = res&sourceRevFile.renameTo(destRevFile);
		}

		// On success the backups are deleted. On failure any partly moved file is removed and the
		// backup is renamed back, so the old file and its old revision return together.
		if(destTempFile!=null){
			if(res){
				destTempFile.delete();
			}else{
				if (destFile.exists())
					destFile.delete();
				destTempFile.renameTo(destFile);
			}
		}
		if(destRevTempFile!=null){
			if(res){
				destRevTempFile.delete();
			}else{
				if (destRevFile.exists())
					destRevFile.delete();
				destRevTempFile.renameTo(destRevFile);
			}
		}
        return res;
	}
}
