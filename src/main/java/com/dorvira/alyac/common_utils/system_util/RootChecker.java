/*
 * Reports the device as rooted when any of a fixed set of su-related paths exists or a listed
 * root-related package is installed. Both checks run on every call; the package check puts
 * installed package names from PackageUtils.getInstalledPackage into a map and looks each listed
 * name up in it.
 */
package com.dorvira.alyac.common_utils.system_util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dorvira.alyac.common_utils.utils.PackageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RootChecker {
    private static String[] rootCheckLocation = {
        "/system/bin/su",
        "/system/xbin/su",
        "/data/app/root.root.apk",
        "/sbin/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su"
    };

    private static String[] rootCheckPackage = {
        "com.noshufou.android.su"
    };

    public static boolean isRooted(Context context){
        boolean rooted = false;

        // 루팅한 흔적 파일 확인
        for(String each : rootCheckLocation){
            if(new File(each).exists()){
                rooted = true;
                break;
            }
        }

        // 루팅 관련 앱패키지 확인
        Map<String, Boolean> listPackagesExistRoot = new HashMap<>();

        // Runs even when a file match has already set rooted, so the installed-package list is
        // fetched on every call.
        for (PackageInfo packageInfo : PackageUtils.getInstalledPackage(context, 0, true)) {
            listPackagesExistRoot.put(packageInfo.packageName, true);
        }

        for(String each : rootCheckPackage){
            if(listPackagesExistRoot.containsKey(each)){
                rooted = true;
                break;
            }
        }

        return rooted;
    }
}
