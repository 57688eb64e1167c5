/*
 * Builds service URLs by passing a configuration key, a locale string and the app's package name
 * to the native getUrl routine. init must run before any getter: it loads the SourceWrapper
 * library and stores the package name and test-mode flag, which every getter reads from static
 * state. Each public getter picks a key and either resolves the locale through getLocal or passes
 * a fixed locale. Test mode applies only when both the init flag and the per-call flag are true.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class AYCSourceWrapper {

    /**
     * Set by init and null until then, so a getter called earlier hands null to the native
     * routine.
     */
    private static String pack;
    private static boolean isTestMode = false;

    /**
     * Returns "test" only when init turned test mode on and the caller also asks for it. Otherwise
     * it returns the default locale's language code, for example "en" on an English device.
     * Passing false always yields the language code.
     */
    public static String getLocal(boolean testMode) {
        String local = "";

        if(isTestMode && testMode) {
            local = "test";
        } else {
            local = Locale.getDefault().getLanguage();
        }

        return local;
    }

    /**
     * Throws when the library cannot be loaded, and pack and isTestMode then stay unchanged.
     * Calling a getter before this succeeds reaches native methods that are not linked.
     */
    public static void init(Context context, boolean testMode) {
        if (!loadLibrary(context)) {
            throw new RuntimeException("Fail to SourceWrapper jni");
        }
        pack = context.getPackageName();
        isTestMode = testMode;
    }

    /**
     * Resolves the locale through getLocal and adds the stored package name.
     */
    private static String getUrl(String conf, boolean testMode) {
        return getUrl(conf, getLocal(testMode), pack);
    }

    private static native String getUrl(String conf, String loc, String pack);

    public static String getPackageSafeScoreURL(){
        return getUrl("packageInfo", true);
    }

    public static String getUpdateInfoURL(){
        return getUrl("updateInfo", true);
    }

    /**
     * With localize true the locale is "test" in test mode and the fixed "ko" otherwise, ignoring
     * the device language. With false it follows getLocal(true). Example: test mode off and
     * localize true gives getUrl("dexDB", "ko", pack).
     */
    public static String getDexDBURL(boolean localize){
        if(localize) {
            String loc = (isTestMode ? getLocal(true) : "ko" );
            return getUrl("dexDB", loc, pack);
        } else {
            return getUrl("dexDB", true);
        }
    }

    public static String getSmishingURL(){
        return getUrl("smishing", true);
    }

    public static String getRepackageURL(){
        return getUrl("repackage", true);
    }

    /**
     * Forces the "test" locale whatever the test-mode flag is.
     */
    public static String getTestRepackageURL(){
        return getUrl("repackage", "test", pack);
    }

    public static String getLicenseURL() {
        return getUrl("license", true);
    }

    /**
     * Passing false keeps the device language even in test mode; getWebViewLandURL behaves the
     * same way.
     */
    public static String getPremiumURL(){
        return getUrl("premium", false);
    }

    public static String getUpdateAlertURL() {
        return getUrl("updateAlert", true);
    }

    public static String getUpdateDBInfomationURL(boolean ko) {
        return getUrl("DBUpdateInfo", true);
    }

    public static String getAppInfoURL(){
        return getUrl("appInfo", true);
    }

    /**
     * Chooses the locale the same way as getDexDBURL, for the "DBUpdateCDN" key.
     */
    public static String getDBUpdateCdnURL(boolean localize){
        if(localize) {
            String loc = (isTestMode ? getLocal(true) : "ko" );
            return getUrl("DBUpdateCDN", loc, pack);

        }else
            return getUrl("DBUpdateCDN", true);
    }


    public static String getAttackerInfoURL(){
        return getUrl("attackerInfo", true);
    }

    public static String getSmishingBlackURL(){
        return getUrl("smishingBlack", true);
    }

    public static String getSmishingCdnURL(){
        // getLocal(isTestMode) gives "test" exactly when test mode is on, the same result as
        // passing true.
        return getUrl("smishingCDN", isTestMode);
    }

    public static String getCdnServerURL(){
        return getUrl("CdnServer", true);
    }

    public static String getCloudServer(){
        return getUrl("CloudServer", true);
    }

    public static String getWebViewLandURL(){
        return getUrl("WebViewLand", false);
    }

    public static String getMemoryCleanDBURL(){
        return getUrl("memoryClean", true);
    }

    public static String getFileCleanDBURL(){
        return getUrl("fileClean", true);
    }

    public static String getStringIssueDBURL() {
        return getUrl("stringIssue", true);
    }

    public static String getAppWhiteListDbURL() { return getUrl("AppWhiteListDB", true); }

    public static String getHelpBoardURL() {
        return getUrl("helpBoard", true);
    }

    public static String getSecurityNoticeHeader() {
        return getUrl("securityNoticeHeader", true);
    }

    public static String getSecurityNoticeBoard() {
        return getUrl("securityNoticeBoard", true);
    }

    public static String getConfigureXml() {
        return getUrl("configure_xml", true);
    }

    public static String getSmishingAnalysisURL() {
        return getUrl("smishing_analysis", true);
    }

    public static String getAppLockerWhiteListDBURL() {
        return getUrl("appLockerWhiteListDB", true); }

    public static String getForceUpdateURL() {
        return getUrl("force_update", true);
    }

    public static String getSdkLicenseURL() {
        return getUrl("sdk_license", true);
    }

    public static String getSdkLicenseXmlURL() {
        return getUrl("sdk_license_xml", true);
    }

    public static native boolean isApkFile(String pathName);

    public static native byte[] dummy(byte[] oldPass);

    /**
     * Once true, loadLibrary returns at once and never loads a second time.
     */
    private static boolean sIsLoaded = false;

    /**
     * Tries the standard library lookup first. On failure it looks for lib/libSourceWrapper.so
     * under the parent of the app's files directory. It returns false when the context, the files
     * directory or its parent is null, or when that file is absent. An error from the fallback
     * load is thrown out of the catch block to the caller.
     */
    private static boolean loadLibrary(Context context) {

        if(sIsLoaded) {
            return true;
        }

        try {
            System.loadLibrary("SourceWrapper");
            sIsLoaded = true;
        } catch (UnsatisfiedLinkError | Exception e) {
            //NOTE : if LoadLibrary is fail, load "lib/libSourceWrapper.so" from the app data directory.

            if(context == null) {
                return sIsLoaded;
            }

            File cacheFile = context.getFilesDir();
            if(cacheFile == null) {
                return sIsLoaded;
            }

            File appTopFile = cacheFile.getParentFile();
            if(appTopFile == null) {
                return sIsLoaded;
            }

            // Example: a files directory of /data/data/app/files has parent /data/data/app, so the
            // candidate is /data/data/app/lib/libSourceWrapper.so. The leading slash in the child
            // string still resolves relative to the parent.
            File libFile = new File(appTopFile, "/lib/libSourceWrapper.so");
            if(libFile.exists()) {
                Runtime.getRuntime().load(libFile.getAbsolutePath());
                sIsLoaded = true;
            }
        }

        return sIsLoaded;
    }
}
