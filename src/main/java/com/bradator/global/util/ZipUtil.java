/*
 * Unpacks each entry of a zip file into the directory pathTo, creating parent directories as
 * needed. The archive is closed in the finally block even when an entry fails.
 */
package com.bradator.global.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
	private static final int DEFLATED =8; 
	private static final int UTF8_FLAG = 0x800;
	
	public static boolean extractZip(String pathTo,File source) throws IOException {
		
		ZipFile zipFile = new ZipFile(source);
		try {
		// 해당 폴더를 생성한다.
		File target;
		new File(pathTo).mkdir();
		// Computed once so each entry's canonical target is compared against it.
		String baseDir = new File(pathTo).getCanonicalPath();
		Enumeration entries = zipFile.entries();
		while (entries.hasMoreElements()) { 
			ZipEntry entry = (ZipEntry)entries.nextElement();

			// 해당 엔트리의 실제 경로를 넣어준다. 
			target = new File(pathTo,entry.getName());
		
			// 대상 경로가 압축 해제 폴더 밖을 가리키는지 체크 
			String targetPath = target.getCanonicalPath();
			// With base /out, "../x" resolves to /x and throws; the separator suffix keeps /output
			// from passing as inside /out.
			if (!targetPath.equals(baseDir) && !targetPath.startsWith(baseDir + File.separator)) {
				throw new SecurityException("경로가 잘못되었습니다!");
			}
			// 상위 디렉토리를 생성한다.
			target.getParentFile().mkdirs();
		
			// Directory entries write nothing; a folder is created only as the parent of an entry
			// extracted under it.
			if (!entry.isDirectory()) {
				BufferedInputStream bi = new BufferedInputStream(zipFile.getInputStream(entry)); 
				byte[] buffer = new byte[8192]; 
				FileOutputStream fos = new FileOutputStream(target); 
				BufferedOutputStream bos = new BufferedOutputStream(fos,8192); 
				int read = 0; 
				while ((read = bi.read(buffer, 0, 8192)) != -1) { 
					bos.write(buffer, 0, read); 
				} 
				bos.flush(); 
				bos.close(); 
				bi.close(); 
			}
		}
		
		} finally {
			zipFile.close();
		}
		return true;
	}
}
