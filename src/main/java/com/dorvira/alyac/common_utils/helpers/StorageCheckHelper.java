/*
 * Builds and caches a map of the device's writable storage volumes, keyed as the default storage,
 * an SD card, or numbered USB/OTG drives. getAllStorageLocations gathers candidate mount points
 * from /proc/mounts and /system/etc/vold.fstab. It keeps only paths that were marked as sdcardfs,
 * USB fuse or vold.fstab mounts, then collapses mount points whose directory listings match. It
 * then assigns map keys in discovery order and falls back to platform APIs when too few volumes
 * are found. getSDCardFolder and getOTGFolderList share the static map, rebuilding it when it is
 * null or when the caller passes refresh.
 */
package com.dorvira.alyac.common_utils.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class StorageCheckHelper {

    /**
     * Map keys. SDCARD holds at most one volume, USB_OTG is stored as USB_OTG_0, USB_OTG_1 and so
     * on, and DEFAULT_STORAGE names the first volume found.
     */
    public static final String SDCARD = "SDCARD";
    public static final String USB_OTG = "USB_OTG";
    public static final String DEFAULT_STORAGE = "DEFAULT_STORAGE";

    /**
     * Shared cache for both public lookups; it stays until a caller passes refresh = true.
     */
    private static Map<String, File> sAllStorageMap = null;

    /**
     * Returns null when the scan assigned no SDCARD key, so callers must check before use.
     */
    public static File getSDCardFolder(Context context, boolean refresh) {

        if(sAllStorageMap == null || refresh) {
            sAllStorageMap = getAllStorageLocations(context);
        }

        return sAllStorageMap.get(SDCARD);
    }

    public static boolean existSDCardFolder(Context context, boolean refresh) {
        File sdCardFolder = getSDCardFolder(context, refresh);

        return (sdCardFolder != null && sdCardFolder.exists());
    }

    /**
     * Reads USB_OTG_0, USB_OTG_1, … and stops at the first missing index; this works because
     * getAllStorageLocations hands out these suffixes consecutively from the lowest free one.
     */
    public static List<File> getOTGFolderList(Context context, boolean refresh) {
        if(sAllStorageMap == null || refresh) {
            sAllStorageMap = getAllStorageLocations(context);
        }

        List<File> usbOtgFolderList = new ArrayList<File>();
        int index = 0;
        String usbOtgKey = USB_OTG + "_" + index++;
        while(sAllStorageMap.containsKey(usbOtgKey)) {
            usbOtgFolderList.add(sAllStorageMap.get(usbOtgKey));
            usbOtgKey = USB_OTG + "_" + index++;
        }

        return usbOtgFolderList;
    }

    private static Map<String, File> getAllStorageLocations(Context context) {
        Map<String, File> storages = new HashMap<String, File>(10);

        // excludePaths collects candidate mount points, while sdcardfsPaths marks which candidates
        // survive the filter below. /mnt/sdcard is seeded into both so it is kept unless a later
        // mount line replaces it.
        List<String> excludePaths = new ArrayList<String>(10);
        List<String> sdcardfsPaths = new ArrayList<String>(10);

        excludePaths.add("/mnt/sdcard");
        sdcardfsPaths.add("/mnt/sdcard");

        // Any exception while reading, such as an unreadable file or a line with fewer than three
        // fields, ends this file's scan but keeps the entries gathered so far.
        try {
            File mountFile =  new File("/proc/mounts");
            if(mountFile.exists()){
                Scanner scanner = new Scanner(mountFile);
                while (scanner.hasNext()){
                    String line = scanner.nextLine();
                    if (line.startsWith("/dev/block/vold/")) {
                        // A /proc/mounts line is space separated as device, mount point,
                        // filesystem type, options; index 1 is the mount point and index 2 the
                        // type.
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];
                        // don't add the default mount path
                        // it's already in the list.
                        if (!element.equals("/mnt/sdcard")) {
                            excludePaths.add(element);

                            String fs = lineElements[2];
                            if (fs!=null && fs.equalsIgnoreCase("sdcardfs")) {
                                sdcardfsPaths.add(element);
                            }
                        }
                    } else if (line.startsWith("/dev/fuse")) {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];
                        String fileName = lineElements[1].toLowerCase(Locale.ENGLISH);
                        // FUSE mounts are accepted only when the mount point contains "usb", and
                        // they go into both lists so they pass the filter.
                        if(fileName.indexOf("usb")!=-1) {
                            excludePaths.add(element);
                            sdcardfsPaths.add(element);
                        }
                    } else {
                        // A line whose source starts with an already known path is treated as that
                        // path being remounted elsewhere. The new mount point replaces the old one
                        // in both lists.
                        for (String path : excludePaths) {
                            if (line.startsWith(path)) {
                                String[] lineElements = line.split(" ");
                                String element = lineElements[1];

                                if (!element.equals("/mnt/sdcard")) {
                                    excludePaths.add(element);

                                    String fs = lineElements[2];
                                    if (fs!=null && fs.equalsIgnoreCase("sdcardfs")) {
                                        sdcardfsPaths.add(element);
                                    }

                                    excludePaths.remove(path);
                                    sdcardfsPaths.remove(path);
                                }
                                // The lists were just modified, so leaving the for-each here is
                                // required; continuing the iteration would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                }

                scanner.close();
            }
        } catch (Exception e) {
        }

        try {
            File voldFile =  new File("/system/etc/vold.fstab");
            if(voldFile.exists()){
                Scanner scanner = new Scanner(voldFile);
                while (scanner.hasNext()){
                    String line = scanner.nextLine();
                    // vold.fstab entries read "dev_mount label mountpoint[:partition] …". The
                    // third field is the mount point, and any ":partition" suffix is cut off
                    // below.
                    if (line.startsWith("dev_mount")) {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[2];

                        if (element.contains(":")) {
                            element = element.substring(0, element.indexOf(":"));
                        }

                        if (!element.equals("/mnt/sdcard")) {
                            excludePaths.add(element);
                            sdcardfsPaths.add(element);
                        }
                    }
                }

                scanner.close();
            }
        } catch (Exception e) {
        }

        // Drops candidates that were never marked in sdcardfsPaths; i-- compensates for the shift
        // after remove so no element is skipped.
        for(int i=0; i<excludePaths.size(); i++) {
            String path = excludePaths.get(i);
            if(!sdcardfsPaths.contains(path)) {
                excludePaths.remove(i);
                i--;
            }
        }
        sdcardfsPaths.clear();

        final List<String> signatures = new ArrayList<>(10);

        for(String excludePath : excludePaths) {
            File file =  new File(excludePath);
            // Only existing, writable directories become storages.
            if(!file.exists() || !file.isDirectory() || !file.canWrite()) {
                continue;
            }

            // The directory listing identifies mount points that refer to the same storage
            File[] files = file.listFiles();
            StringBuilder signature = new StringBuilder();
            signature.append("[");
            if(files != null) {
                for(File f : files) {
                    signature.append(f.getName().hashCode());
                    signature.append(':');
                    signature.append(f.length());
                    signature.append(", ");
                }
            }
            signature.append("]");

            // Mount points with identical child names and sizes are taken as the same storage and
            // only the first is kept. An empty or unlistable directory signs as "[]", so a second
            // such directory is skipped too.
            if(signatures.contains(signature.toString())) {
                continue;
            }

            // Lower-casing only affects the usb/otg key test; the stored File was built from the
            // original path.
            excludePath = excludePath.toLowerCase();
            String key = DEFAULT_STORAGE;
            // Computed from the current size, e.g. with two entries already stored it is
            // DEFAULT_STORAGE_2, so later extra volumes never collide.
            String backupKey = DEFAULT_STORAGE + "_" + storages.size();
            if(storages.size() == 0) {
                // the first storage found keeps the default key
            } else if ((excludePath.indexOf("usb") != -1 || excludePath.indexOf("otg") != -1)) {
                int index = 0;
                key = USB_OTG + "_" + index++;
                while(storages.containsKey(key)) {
                    key = USB_OTG + "_" + index++;
                }
            } else if (!storages.containsKey(SDCARD)) {
                key = SDCARD;
            } else {
                key = backupKey;
            }

            signatures.add(signature.toString());
            storages.put(key, file);
        }

        excludePaths.clear();

        // With no qualifying mount found, the platform's primary external storage directory
        // becomes the sole entry.
        if(storages.isEmpty()) {
            storages.put(DEFAULT_STORAGE, Environment.getExternalStorageDirectory());
        }

        // When only one volume was found, the SD card is looked up through getExternalFilesDirs
        // instead. It is stored under SDCARD only if it exists as a directory.
        if(storages.size() == 1) {
            File sdcard = findSDCardFile(context);
            if(sdcard != null && (sdcard.exists()) && (sdcard.isDirectory())) {
                storages.put(SDCARD, sdcard);
            }
        }

        return storages;
    }

    private static File findSDCardFile(Context context) {
        return StorageCheckHelper.getSDCardPath(context);
    }

    @SuppressLint("NewApi")
    private static File getSDCardPath(Context context) {
        // getExternalFilesDirs needs API 19; older devices get no SD card from this fallback.
        if(Build.VERSION.SDK_INT < 19) {
            return null;
        }

        File SDCardPath = null;
        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary storage, so index 1 is the first secondary volume's app-specific
        // directory; a null entry means that volume is not currently available.
        if(externalFilesDirs!= null && externalFilesDirs.length >= 2 && externalFilesDirs[1] != null) {
            String absolutePath = externalFilesDirs[1].getAbsolutePath();
            String keyword = "/android/data/";
            // Cuts the app-specific part off case-insensitively to reach the volume root, e.g.
            // "/storage/abcd/Android/data/app/files" becomes "/storage/abcd".
            int index = absolutePath.toLowerCase(Locale.ENGLISH).indexOf(keyword);
            if(index != -1) {
                SDCardPath = new File(absolutePath.substring(0, index));
            }

        }
        return SDCardPath;
    }
}
