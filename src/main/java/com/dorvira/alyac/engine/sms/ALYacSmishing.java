/*
 * Detects SMS phishing by pulling URLs out of message text, following each URL's redirect chain
 * over HTTP, and checking the result against a local blacklist, a cloud scan service and an
 * APK-download heuristic. Pattern tables and the blacklist live in AYBigTableDB tables. They are
 * refreshed from CDN files whose hashes must match a server-published version file before a table
 * is rewritten. doScanSmishing is the central path: it checks licenses and network, refreshes the
 * regex tables, extracts URLs, asks the cloud about them, then walks each URL chain through
 * scanUrls and the local and cloud checks until one yields a detection level. Server addresses,
 * network preferences and the shared connector are instance state that every step reads.
 */
package com.dorvira.alyac.engine.sms;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dorvira.alyac.crypto.AesFileCipher;
import com.dorvira.alyac.crypto.BaseNetworkClient;
import com.dorvira.alyac.crypto.CancelException;
import com.dorvira.alyac.crypto.DeviceKeyCipher;
import com.dorvira.alyac.crypto.HttpRequestClient;
import com.dorvira.alyac.data.AYSmishingBlackItem;
import com.dorvira.alyac.data.AYSmishingExRegularItem;
import com.dorvira.alyac.data.AYSmishingPreference;
import com.dorvira.alyac.data.AYSmishingRegularItem;
import com.dorvira.alyac.data.AYSmishingResponse;
import com.dorvira.alyac.data.LicenseKeyInfo;
import com.dorvira.alyac.database.AYBigTableDB;
import com.dorvira.alyac.database.AYBigTableTable;
import com.dorvira.alyac.database.type.DataSetString;
import com.dorvira.alyac.license.LicenseManager2;
import com.dorvira.alyac.util.AYCSourceWrapper;
import com.dorvira.alyac.util.HashUtils2;
import com.dorvira.alyac.util.IoUtils;
import com.dorvira.mobile.smishing.protobuf.SmishingProto;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * One instance holds the license key, server addresses and network preferences, and every scan and
 * update reads them. The cloud scan and regex refresh build their own clients or reuse the shared
 * connector as noted on each method.
 */
public class ALYacSmishing
{
    private static final String MODULE_NAME         = "smishing";
    /**
     * Public engine version tag; ENGINE_LOCAL and ENGINE_CLOUD are bit flags, so ENGINE_ALL is 1 |
     * 2 = 3 and a caller may pass any of 1, 2 or 3 to scanSmishing.
     */
    public static final String  VERSION             = "s103";
    public static final int     ENGINE_LOCAL        = 1;
    public static final int     ENGINE_CLOUD        = 2;
    public static final int     ENGINE_ALL          = ENGINE_LOCAL | ENGINE_CLOUD;

    /**
     * Negative codes are failures and stop a scan or update; positive non-zero codes (101, 201,
     * 301) report a partial or no-op outcome that is still usable.
     */
    public static final int     RESULT_SUCCESS                            = 0;
    public static final int     RESULT_ERROR_UNKNOWN                      = -101;
    public static final int     RESULT_ERROR_NETWORK                      = -102;
    public static final int     RESULT_USER_CANCEL                        = 101;
    public static final int     RESULT_NOT_AVAILABLE_NETWORKS             = -103;
    public static final int     RESULT_NOT_FOUND_LICENSE_KEY              = -105;
    public static final int     RESULT_NOT_AVAILABLE_FUNCTION             = -106;
    public static final int     RESULT_NOT_AVAILABLE_ENGINES              = -301;
    public static final int     RESULT_SUCCESS_AND_NOT_SOME_ENGINES_USE   = 301;
    public static final int     RESULT_NOT_FOUND_CLOUD_HOST               = -302;
    public static final int     RESULT_ALREADY_LATEST_DB                  = 201;

    /**
     * Applied as both connect and read timeout, in milliseconds, to every URL probe made by
     * getHttpConnection.
     */
    private static final int    TIMEOUT         = 3000;

    private static final String APK_EXTENSION   = ".apk";
    /**
     * Upper bound on hops per scanned URL; the counter lives in UrlRedirectChain and is shared by
     * the recursive scanUrls calls that onHTTPOK makes, so refresh and href hops count toward the
     * same limit.
     */
    private static final int    MAX_REDIRECT    = 8;


    /**
     * Used only by onHTTPOK to skip responses whose content type is ignored, so the body is never
     * read for them.
     */
    private ContentTypeChecker  mAPKFileSearcher;

    static
    {
        // The native library must load before any htmlParsing(byte[]) call; a load failure
        // surfaces when the class is first initialized.
        System.loadLibrary("SmishingNative");
    }


    /**
     * Defaults mean the local DB update needs Wi-Fi unless enabled, while the cloud scan may also
     * run over a mobile connection.
     */
    private boolean                      useLteForUpdateLocalDB             = false;
    private boolean                      useLteForCloudScan                 = true;

    private Context                      context;
    private BaseNetworkClient            connector;
    private String                       licenseKey;
    private AYSmishingPreference         preference;
    private LicenseManager2              licenseManager;
    /**
     * Filled from AYCSourceWrapper in the constructor and replaceable through the setters;
     * regularAddress has no setter and always keeps the CDN address.
     */
    private String                       localDBUpdateAddress;
    private String                       cloudScanAddress;
    private String                       regularAddress;

    public ALYacSmishing(String licenseKey, Context context)
    {
        this.licenseKey = licenseKey;
        this.context    = context;

        if ( null == licenseKey ) {
            // A null key becomes empty so the license checks return RESULT_NOT_FOUND_LICENSE_KEY
            // instead of failing on null.
            this.licenseKey = "";
        }

        // AYCSourceWrapper is initialized before its server URLs are read a few lines below.
        AYCSourceWrapper.initialize(context);

        this.connector  = new HttpRequestClient(context);
        preference      = AYSmishingPreference.getInstance(context);

        licenseManager  = LicenseManager2.getInstance();

        localDBUpdateAddress    = AYCSourceWrapper.getCdnServerUrl();
        cloudScanAddress        = AYCSourceWrapper.getCloudServerUrl();
        regularAddress          = AYCSourceWrapper.getCdnServerUrl();

        mAPKFileSearcher        = new ContentTypeChecker();
    }

    public void setLocalDBUpdatedServer(String address)
    {
        if ( TextUtils.isEmpty(address) ) {
            return;
        }

        this.localDBUpdateAddress = address.startsWith("http") ? address : "http://" + address;
    }

    public void setCloudScanServer(String address)
    {
        if ( TextUtils.isEmpty(address) ) {
            return;
        }

        this.cloudScanAddress = address.startsWith("http") ? address : "http://" + address;
    }

    public void setUseLteForUpdateLocalDB(boolean use)
    {
        this.useLteForUpdateLocalDB = use;
    }

    public void setUseLteForCloudScan(boolean use)
    {
        this.useLteForCloudScan = use;
    }

    /**
     * Download location of the protobuf blacklist file that DBUpdate verifies against the hash
     * from the version file.
     */
    private String getLocalDBURL()
    {
        return combineUrl(localDBUpdateAddress, "/db/smishingdb/normal/smishing.dat");
    }

    /**
     * Version file whose fourth line carries the blacklist hash read by getDBHash.
     */
    private String getLocalDBCheckDBURL()
    {
        return localDBUpdateAddress + "/db/ver.aly";
    }

    /**
     * Cloud endpoint for the first pass, which receives the URLs as found in the message plus the
     * content hash.
     */
    private String getCloudScanForShortUrl()
    {
        return combineUrl(cloudScanAddress, "/rest/scan/smishing1");
    }

    /**
     * Cloud endpoint for the second pass, which receives every URL visited along one redirect
     * chain.
     */
    private String getCloudScanForLastUrl()
    {
        return combineUrl(cloudScanAddress, "/rest/scan/smishing2");
    }

    /**
     * Version file whose first two lines are the expected MD5 hashes of the regular and exRegular
     * pattern files.
     */
    private String getRegularCheckURL()
    {
        return combineUrl(regularAddress, "/smishing/ver.aly");
    }

    private String getRegularDataURL()
    {
        return combineUrl(regularAddress, "/smishing/regular.aly");
    }

    private String getExRegularDataURL()
    {
        return combineUrl(regularAddress, "/smishing/exRegular.aly");
    }

    private String combineUrl(String prefix, String suffix)
    {
        if ( prefix.endsWith("/") ) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }

        if ( !suffix.startsWith("/") ) {
            suffix = "/" + suffix;
        }

        return prefix + suffix;
    }

    private boolean isWifiConnected()
    {
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null) {
          return false;
        }

        // On Android M and later this is a runtime permission check, so the shortcut applies only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                        == PackageManager.PERMISSION_DENIED) {
          // network state cannot be read without the permission; assume connected
          return true;
        }

        NetworkInfo wifi      = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (wifi != null) && wifi.isConnected();
    }

    private boolean isLteConnected()
    {
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the currently active network is inspected, so a connected but inactive mobile link
        // is not reported.
        NetworkInfo lte = connManager.getActiveNetworkInfo();

        if (lte == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                        == PackageManager.PERMISSION_DENIED) {
          // network state cannot be read without the permission; assume connected
          return true;
        }

        String networkName = lte.getTypeName();

        if ( networkName == null ) {
            return false;
        }

        // The type name is compared case-insensitively with "MOBILE", so any cellular network
        // counts, not only LTE.
        if ( networkName.equalsIgnoreCase("MOBILE") ) {
            return true;
        }

        return false;
    }

    private String getDBHash() throws Exception
    {
        // Fetched through the shared connector, so disconnectDBUpdate can cancel it.
        byte[] data = connector.fetch(getLocalDBCheckDBURL());
        String strData = new String(data);
        String[] result = strData.split("\n");

        if ( null == result || result.length < 4 ) {
            throw new Exception("wrong ver file");
        }

        // The ver file must have at least four newline-separated lines; the fourth, trimmed, is
        // the expected blacklist hash compared by isNeedDBUpdate and DBUpdate.
        return result[3].trim();
    }

    private String[] getServerRegularVersion() throws Exception
    {
        byte[] data = connector.fetch(getRegularCheckURL());

        // The check time is stored right after the fetch succeeds and before the content is
        // validated, so a malformed file still holds off the next check for a day in
        // isNeedRegularUpdate.
        preference.getRegularDBLastCheckedTime().setValue(System.currentTimeMillis());

        String strData = new String(data);
        String[] result = strData.split("\n");

        if ( result.length < 2 )
        {
            throw new Exception("wrong size");
        }

        // Lines are trimmed so a trailing carriage return from CRLF files does not break the
        // comparisons with stored versions and MD5 strings.
        for ( int i = 0; i < result.length; i++ )
        {
            result[i] = result[i].trim();
        }

        return result;
    }

    private boolean isNeedDBUpdate() throws Exception
    {
        DataSetString blackDBVersion = preference.getBlackDBVersion();

        String savedDBVersion = blackDBVersion.getValue();
        // No stored version means no blacklist has been installed yet, so an update is reported
        // without contacting the server.
        if (TextUtils.isEmpty(savedDBVersion)) {
            return true;
        }

        return !savedDBVersion.equals(getDBHash());
    }

    private boolean isNeedRegularUpdate() throws Exception
    {
        String regularVersion  = preference.getRegularDBVersion().getValue();
        String exRegularVersion = preference.getExRegularDBVersion().getValue();

        // A missing version for either table forces an update without the one-day throttle.
        if ( TextUtils.isEmpty(regularVersion) || TextUtils.isEmpty(exRegularVersion) )
        {
            return true;
        }

        long now = System.currentTimeMillis();
        long lastCheckTime = preference.getRegularDBLastCheckedTime().getValue();

        long MILLISECONDS_IN_ONE_DAY = 1000 * 60 * 60 * 24;
        // Throttle: if the last server check was, say, 23 hours ago, this returns false without
        // any network call; after 24 hours the server versions are fetched and compared.
        if ( now - lastCheckTime < MILLISECONDS_IN_ONE_DAY )
        {
            return false;
        }

        String[] serverVersion = getServerRegularVersion();

        // Both stored versions must equal the server lines for the tables to count as current; one
        // mismatch is enough to update.
        if ( regularVersion.equals(serverVersion[0].trim()) && exRegularVersion.equals(serverVersion[1].trim()) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean regularDBUpdate() throws Exception
    {
        // result[0] is the expected MD5 of the regular pattern file and result[1] that of the
        // exRegular file; each also becomes the stored version once its table is rewritten.
        String[] result = getServerRegularVersion();

        boolean result1 = false;

        DataSetString regularDBVersion   = preference.getRegularDBVersion();
        DataSetString exRegularDBVersion = preference.getExRegularDBVersion();

        if ( !regularDBVersion.getValue().equals(result[0]) )
        {
            byte[] hashResult1 = connector.fetch(getRegularDataURL());
            // The downloaded bytes are accepted only when their MD5 equals the version line, so
            // the stored version always names the content that is installed.
            if ( equals(hashResult1, result[0]) )
            {
                AYBigTableDB db = AYBigTableDB.getInstance(context);
                AYBigTableTable table = db.getTable("AYSmishingRegularItem");

                db.beginTransaction();
                // The table is emptied and refilled inside one transaction, one item per line of
                // the downloaded file.
                table.deleteAllWithBeginTransaction();
                String[] updateDatas = new String(hashResult1).split("\n");

                for ( String updateData : updateDatas )
                {
                    AYSmishingRegularItem data = new AYSmishingRegularItem(updateData);
                    table.pushDataWithBeginTransaction(data);
                }

                db.endTransaction();

                // The version is stored only after the table is rewritten, so a failed download or
                // hash mismatch leaves the old version and the next check retries.
                regularDBVersion.setValue(result[0]);
            }
            else
            {
                // Throwing here also skips the exRegular step below; doScanSmishing catches and
                // logs it and scans with the tables as they were.
                throw new Exception("not equal Update.aly File hash..");
            }

            result1 = true;
        }

        if ( !exRegularDBVersion.getValue().equals(result[1]) )
        {
            byte[] hashResult2 = connector.fetch(getExRegularDataURL());

            if ( equals(hashResult2, result[1]) )
            {
                AYBigTableDB db = AYBigTableDB.getInstance(context);
                AYBigTableTable table = db.getTable("AYSmishingExRegularItem");

                db.beginTransaction();
                table.deleteAllWithBeginTransaction();
                String[] updateDatas = new String(hashResult2).split("\n");

                for ( String updateData : updateDatas )
                {
                    // Unlike the regular items, each exclusion line is trimmed before it is
                    // stored.
                    AYSmishingExRegularItem data = new AYSmishingExRegularItem(updateData.trim());
                    table.pushDataWithBeginTransaction(data);
                }

                db.endTransaction();

                exRegularDBVersion.setValue(result[1]);
            }
            else
            {
                throw new Exception("not equal Update.aly File hash..");
            }

            result1 = true;
        }

        return result1;
    }

    /**
     * Keeps only Hangul syllable characters in the range from '가' to '힣' and hashes them, so
     * spacing, digits, Latin text and URLs do not change the hash; text with no such characters
     * hashes the empty string.
     */
    private String getContentHash( String scanText )
    {
        StringBuffer sb = new StringBuffer(128);
        for ( int i = 0; i < scanText.length(); ++i )
        {
            char c = scanText.charAt(i);

            if ( c >= '가' && c <= '힣' )
            {
                sb.append(c);
            }
        }

        return HashUtils2.md5OfString(sb.toString());
    }

    private String urlTrim( String url )
    {
        String result = url.trim().replace("http://", "").replace("https://", "");

        if ( result.endsWith("/") )
        {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    private boolean DBUpdate() throws Exception
    {
        // The server hash is fetched first; an unchanged hash returns false, which updateLocalDB
        // reports as RESULT_ALREADY_LATEST_DB.
        String hashResult = getDBHash();

        DataSetString blackDBVersion = preference.getBlackDBVersion();
        AesFileCipher aesFileCipher = new AesFileCipher();

        if ( blackDBVersion.getValue().equals(hashResult) )
        {
            return false;
        }
        else
        {
            // temp file name
            Random rand = new Random();

            // A random number from 0 to 4,999,999 names the temporary download inside the cache
            // directory.
            int id = rand.nextInt(5 * 1000000);
            String localFileName = connector.context.getCacheDir().getAbsolutePath() + "/" + id;

            // Downloads through the shared connector, so disconnectDBUpdate can cancel it and
            // updateLocalDB then returns RESULT_USER_CANCEL.
            this.connector.downloadTo(getLocalDBURL(), localFileName);

            String fileHash = AesFileCipher.computeFileHash(localFileName);

            // The file hash is compared case-insensitively with the fourth line of the ver file; a
            // mismatch throws and leaves the stored blacklist and version untouched.
            if ( fileHash.equalsIgnoreCase(hashResult) )
            {
                aesFileCipher.encryptFile(localFileName);

                AYBigTableDB db = AYBigTableDB.getInstance(context);

                final SmishingProto.UpdateDataResponse response =
                    SmishingProto.UpdateDataResponse.parseFrom(new FileInputStream(localFileName));
                final AYBigTableTable table = db.getTable("AYSmishingBlackItem");

                db.beginTransaction();
                table.deleteAllWithBeginTransaction();
                for ( SmishingProto.SmishingBlackData item : response.getItemsList() )
                {
                    final AYSmishingBlackItem data;
                    final SmishingProto.BlackType type = item.getType();

                    // Link entries are stored trimmed and lowercased so that scanFromDB can match
                    // them with a plain contains() against URLs normalized the same way; other
                    // types keep their data as received.
                    if ((type == SmishingProto.BlackType.INSTALL_LINK) ||
                            type == SmishingProto.BlackType.EVENT_LINK) {
                        data = new AYSmishingBlackItem(type, urlTrim(item.getData()).toLowerCase());
                    }
                    else {
                        data = new AYSmishingBlackItem(type, item.getData());
                    }

                    table.pushDataWithBeginTransaction(data);
                }

                db.endTransaction();

                // The new hash is saved only after the transaction ends, so isNeedDBUpdate keeps
                // reporting an update until a full rewrite has completed.
                blackDBVersion.setValue(hashResult);
            }
            else
            {
                throw new Exception("not equal Update.aly File hash..");
            }

            return true;
        }
    }

    /**
     * Extracts candidate URLs with every stored pattern, then drops any that an exclusion pattern
     * finds; the result keeps the order and duplicates of the matches.
     */
    private ArrayList<String> getUrls(String input)
    {
        ArrayList<String> result = new ArrayList<String>();

        AYBigTableDB db         = AYBigTableDB.getInstance(context);
        AYBigTableTable table   = db.getTable("AYSmishingRegularItem");
        List<AYSmishingRegularItem> urls = new AYBigTableTable.convertor<AYSmishingRegularItem>().getData(table.getData());

        // With no stored patterns a built-in URL pattern is used, so extraction still works before
        // the first regex update.
        if ( urls.isEmpty() )
        {
            String defaultRegular = "(?:https?:\\/\\/|)(?:www\\.|)(?:[a-zA-Z0-9\\-\\_]{2,}\\.[a-zA-Z0-9]{2,}|[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3})[a-zA-Z0-9\\.]*(?:[\\/\\?\\&\\=\\-\\_\\:\\#\\%][a-zA-Z0-9\\.\\/\\?\\&\\=\\-\\_\\:\\#\\+\\%]+[a-zA-Z0-9\\/\\?\\&\\=\\-\\_\\:\\#\\+\\%]|)";
            urls.add(new AYSmishingRegularItem(defaultRegular));
        }

        AYBigTableTable exTable = db.getTable("AYSmishingExRegularItem");
        List<AYSmishingExRegularItem> exUrls = new AYBigTableTable.convertor<AYSmishingExRegularItem>().getData(exTable.getData());

        for ( AYSmishingRegularItem item : urls )
        {
            Pattern p = Pattern.compile(item.getRegular());
            Matcher matcher = p.matcher(input);

            while ( matcher.find() )
            {
                String urlMatch = input.substring(matcher.start(), matcher.end());

                if ( !urlMatch.startsWith("http") )
                {
                    urlMatch = "http://" + urlMatch;
                }

                if ( urlMatch != null )
                {
                    result.add(urlMatch);
                }
            }
        }

        // Exclusions are collected first and removed afterwards, since removing from result while
        // iterating it would throw ConcurrentModificationException.
        if ( !result.isEmpty() )
        {
            ArrayList<String> removeList = new ArrayList<String>();
            for ( AYSmishingExRegularItem exItem : exUrls )
            {
                Pattern p = Pattern.compile(exItem.getExRegular());
                for ( String url : result )
                {
                    Matcher matcher = p.matcher(url);

                    // find() means the exclusion pattern may match anywhere in the URL, not only
                    // the whole string.
                    if ( matcher.find() )
                    {
                        removeList.add(url);
                    }
                }
            }

            for ( String remove : removeList )
            {
                // remove(Object) drops one equal entry per call; a URL listed twice that matches
                // once is added to removeList twice, so both copies go.
                result.remove(remove);
            }
        }

        return result;
    }

    /**
     * Matches the blacklist against every URL in the redirect chain; entries are read one row at a
     * time from a cursor and the loop stops at the first hit.
     */
    private void scanFromDB(SmishingScanResult scanResult, UrlRedirectChain urlChain)
    {
        if ( urlChain.redirectUrls.isEmpty() )
        {
            return;
        }

        List<String> trimedUrls = new ArrayList<String>(urlChain.redirectUrls.size());
        for (String rawUrl : urlChain.redirectUrls) {
            final String trimed = urlTrim(rawUrl);
            trimedUrls.add(trimed.toLowerCase());
        }

        AYBigTableDB db         = AYBigTableDB.getInstance(context);
        AYBigTableTable table   = db.getTable("AYSmishingBlackItem");
        Cursor cursor           = table.getCursor();

        boolean bChk = true;

        if ( cursor != null ) {
            while ( cursor.moveToNext() && bChk ) {
                AYSmishingBlackItem item = (AYSmishingBlackItem) table.dispatchBaseData(cursor);

                // While no last URL has been recorded, only INSTALL_LINK entries are compared;
                // EVENT_LINK entries are checked only after an earlier step, such as the APK
                // probe, has set one.
                if ( TextUtils.isEmpty(scanResult.getDetectionLastUrl()) &&
                        item.getType() != SmishingProto.BlackType.INSTALL_LINK ) {
                    continue;
                }

                switch (item.getType()) {
                    case INSTALL_LINK:
                        for (String url : trimedUrls) {
                            if ( url.contains(item.getData()) ) {
                                scanResult.setDetectionLastUrl(item.getData());
                                scanResult.addDetectionCause(1);
                                // Clearing bChk ends the cursor loop after this row; the inner
                                // break only leaves the URL loop.
                                bChk = false;

                                break;
                            }
                        }

                        break;
                    case EVENT_LINK:
                        for (String url : trimedUrls) {
                            if ( url.contains(item.getData()) ) {
                                scanResult.setDetectionLastUrl(item.getData());
                                scanResult.addDetectionCause(2);
                                bChk = false;

                                break;
                            }
                        }

                        break;
                }
            }

            // A blacklist hit sets level 2, which makes doScanSmishing skip the cloud last-URL
            // pass and return the result.
            if ( !bChk ) {
                scanResult.setDetectionLevel(2);
                scanResult.setDetectionEngine(ENGINE_LOCAL);
            }

            // The cursor is closed only when it was non-null; a null cursor simply means no local
            // match.
            cursor.close();
        }
    }

    /**
     * Sends the extracted URLs and the Hangul content hash in one request; a level-2 result from
     * here makes doScanSmishing return before any URL is probed.
     */
    private void cloudScanForShortUrl(SmishingScanResult scanResult,
            ArrayList<String> unresolvedUrls, String contentHash)
            throws CancelException, IOException, InterruptedException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

      DeviceKeyCipher deviceKeyCipher = new DeviceKeyCipher(context);
      StringBuffer rawQueries = new StringBuffer();

      // Each URL is trimmed with urlTrim, encrypted with the device key, and appended as a
      // repeated p1 parameter, so two URLs give "&p1=<enc>&p1=<enc>".
      for (String rawUrl : unresolvedUrls){
        rawQueries.append("&p1=");
        rawQueries.append(
            deviceKeyCipher.encryptBytes(urlTrim(rawUrl).getBytes()));
      }

      // The content hash goes in a single p2 parameter when it is non-empty.
      if (!TextUtils.isEmpty(contentHash)) {
        rawQueries.append("&p2=");
        rawQueries.append(deviceKeyCipher.encryptBytes(contentHash.getBytes()));
      }

      HttpRequestClient requester = new HttpRequestClient(context);
      // A separate client is used here, so disconnectDBUpdate does not cancel cloud scans; the
      // same cipher is passed along with the payload.
      final byte[] response = requester.fetchWithPayload(
          getCloudScanForShortUrl(),
          rawQueries.toString().getBytes(), deviceKeyCipher);

      // parse json
      Gson gson = new Gson();
      // The reply is a JSON array; each element marks one detection, so an empty array leaves the
      // result unchanged.
      AYSmishingResponse[] jsonResults = gson.fromJson(new String(response),
          AYSmishingResponse[].class);

      for (AYSmishingResponse resp : jsonResults)
      {
          int detectionCause = 1;

          // A content-hash hit sets level 2 only when the response says no final URL is needed;
          // otherwise the level stays as it was so the URL walk still runs, but cause 3 and the
          // cloud engine are recorded.
          if (resp.getDataType() == AYSmishingResponse.DataType.CONTENT_HASH) {
              if (resp.isNeedFinalUrlForVerification() == false) {
                scanResult.setDetectionLevel(2);
              }

              detectionCause = 3;
              scanResult.setDetectionEngine(ENGINE_CLOUD);
          }
          else {
              // A URL hit records the returned data as the detection URL and sets level 2 with
              // cause 1.
              scanResult.setDetectionUrl(resp.getData());
              scanResult.setDetectionLevel(2);
              scanResult.setDetectionEngine(ENGINE_CLOUD);
          }

          scanResult.addDetectionCause(detectionCause);
      }
    }

    /**
     * Second cloud pass: sends every URL seen along one redirect chain, and every element of the
     * JSON reply marks a level-2 detection with the returned data as the last URL.
     */
    private void cloudScanForLastUrl(SmishingScanResult scanResult, UrlRedirectChain urlChain)
            throws CancelException, IOException, InterruptedException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
      DeviceKeyCipher deviceKeyCipher = new DeviceKeyCipher(context);
      StringBuffer rawQueries = new StringBuffer();

      // The whole chain is sent, including intermediate redirects and the final URL added by
      // scanUrls, each trimmed and encrypted as a p1 parameter.
      for (String rawUrl : urlChain.redirectUrls){
        rawQueries.append("&p1=");
        rawQueries.append(
            deviceKeyCipher.encryptBytes(urlTrim(rawUrl).getBytes()));
      }

      HttpRequestClient requester = new HttpRequestClient(context);
      final byte[] response = requester.fetchWithPayload(
          getCloudScanForLastUrl(),
          rawQueries.toString().getBytes(), deviceKeyCipher);

      // parse json
      Gson gson = new Gson();
      AYSmishingResponse[] jsonResults = gson.fromJson(new String(response),
          AYSmishingResponse[].class);

      for (AYSmishingResponse resp : jsonResults) {
          scanResult.setDetectionLastUrl(resp.getData());
          scanResult.setDetectionLevel(2);
          scanResult.addDetectionCause(1);
          scanResult.setDetectionEngine(ENGINE_CLOUD);
      }
    }

    /**
     * Returns RESULT_SUCCESS only when the license fetched for the "smishing" module includes the
     * SMISHING_LOCAL_SDK product; any exception during lookup is reported as a network error.
     */
    private int checkLocalScanLicense()
    {
        if ( TextUtils.isEmpty(licenseKey) ) {
            return RESULT_NOT_FOUND_LICENSE_KEY;
        }

        try {
            LicenseKeyInfo licenseKeyInfo = licenseManager.getLicense(context, MODULE_NAME, licenseKey);

            if ( licenseKeyInfo == null )
            {
                return RESULT_NOT_FOUND_LICENSE_KEY;
            }

            if ( LicenseManager2.hasProduct(licenseKeyInfo, "SMISHING_LOCAL_SDK") )
            {
                return RESULT_SUCCESS;
            }
            else
            {
                return RESULT_NOT_AVAILABLE_FUNCTION;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR_NETWORK;
        }
    }

    /**
     * Same lookup as the local check but requires the SMISHING_CLOUD_SDK product; doScanSmishing
     * treats RESULT_NOT_AVAILABLE_FUNCTION from either as a reason to drop that engine rather than
     * fail.
     */
    private int checkCloudScanLicense()
    {
        if ( TextUtils.isEmpty(licenseKey) ) {
            return RESULT_NOT_FOUND_LICENSE_KEY;
        }

        try {
            LicenseKeyInfo licenseKeyInfo = licenseManager.getLicense(context, MODULE_NAME, licenseKey);

            if ( licenseKeyInfo == null )
            {
                return RESULT_NOT_FOUND_LICENSE_KEY;
            }

            if ( LicenseManager2.hasProduct(  licenseKeyInfo, "SMISHING_CLOUD_SDK" ) )
            {
                return RESULT_SUCCESS;
            }
            else
            {
                return RESULT_NOT_AVAILABLE_FUNCTION;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR_NETWORK;
        }
    }

    /**
     * Wi-Fi always wins; a mobile connection counts only when the caller allows it, so with
     * useLteForNetwork false a phone on cellular alone is UNAVAILABLE.
     */
    private NetworkAvailability getConnectionStatus(boolean useLteForNetwork)
    {
        if ( isWifiConnected() )
        {
            return NetworkAvailability.AVAILABLE_WIFI;
        }
        else if ( useLteForNetwork && isLteConnected() )
        {
            return NetworkAvailability.AVAILABLE_LTE;
        }
        else
        {
            return NetworkAvailability.UNAVAILABLE;
        }
    }

    /**
     * Order is license, then network, then update, so an unlicensed caller gets a license code
     * even when offline.
     */
    public int updateLocalDB()
    {
        int functionResult = checkLocalScanLicense();

        if ( functionResult != RESULT_SUCCESS )
        {
            return functionResult;
        }

        // useLteForUpdateLocalDB is false by default, so without the setter this update runs only
        // on Wi-Fi.
        switch ( getConnectionStatus(useLteForUpdateLocalDB) )
        {
            case AVAILABLE_WIFI:
            case AVAILABLE_LTE:
                try
                {
                    // DBUpdate returns false when the stored hash already equals the server hash.
                    if ( DBUpdate() )
                    {
                        return RESULT_SUCCESS;
                    }
                    else
                    {
                        return RESULT_ALREADY_LATEST_DB;
                    }
                }
                catch(CancelException e)
                {
                    return RESULT_USER_CANCEL;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    return RESULT_ERROR_NETWORK;
                }

            case UNAVAILABLE:
                return RESULT_NOT_AVAILABLE_NETWORKS;

            default:
                return RESULT_ERROR_UNKNOWN;
        }
    }

    /**
     * Any failure, including no network or a short ver file, is reported as false, so false does
     * not prove the database is current.
     */
    public boolean checkNewLocalDB()
    {
        try {
            return isNeedDBUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean matchEndString(String url, String btwString)
    {
        if (url.trim().toLowerCase().endsWith(btwString)) {
            return true;
        }

        return false;
    }

    /**
     * True only when source is non-null, target is non-empty, and the hex MD5 of source equals the
     * trimmed target ignoring case.
     */
    private boolean equals(byte[] source, String target)
    {
        boolean result = false;

        if ( source != null && !TextUtils.isEmpty(target) )
        {
            result = HashUtils2.md5OfBytes(source).equalsIgnoreCase(target.trim());
        }

        return result;
    }

    private HttpURLConnection getHttpConnection(URL url) throws IOException
    {
        // The connection is wrapped by Firebase Performance monitoring before it is configured.
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        // HttpURLConnection follows same-protocol redirects itself, so the 301 and 302 codes
        // handled in scanUrls are mainly those it does not follow, such as a switch between http
        // and https.
        conn.setInstanceFollowRedirects(true);
        conn.setReadTimeout(TIMEOUT);
        conn.setConnectTimeout(TIMEOUT);
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        conn.setDoInput(true);

        // This static setter changes the default for every HttpURLConnection later created in the
        // process, not only this one.
        HttpURLConnection.setFollowRedirects(true);

        return conn;
    }

    /**
     * Handles a 200 response: follows a Refresh header, accepts an APK header as a finding, skips
     * ignored or oversized content, and otherwise parses the HTML and follows its links until one
     * leads to an APK.
     */
    private void onHTTPOK(HttpURLConnection conn, UrlRedirectChain urlChain, String filtered) throws MalformedURLException
    {
        // Redirection by Refresh Header
        Map<String, List<String>> responseHeaders = conn.getHeaderFields();
        if ( responseHeaders.containsKey("Refresh") )
        {
            // Only a header with exactly one value is followed.
            List<String> ref = responseHeaders.get("Refresh");

            if ( ref != null && ref.size() == 1  ) {
                String refresh = ref.get(0);
                // Parses the text after "url" and "=", up to an optional ";"; for "5; URL=/next"
                // this gives "/next", which is resolved against the current URL.
                String afterUrl = refresh.substring(refresh.toLowerCase().indexOf("url") + 3);
                String redirectUrl = afterUrl.substring(afterUrl.indexOf("=") + 1);
                int end = redirectUrl.indexOf(";");

                if ( end != -1 ) {
                    redirectUrl = redirectUrl.substring(0, end).trim();
                }

                urlChain.url = new URL(urlChain.url, redirectUrl);
                // The recursive call shares urlChain, so its hops and visited URLs count toward
                // the same MAX_REDIRECT limit and loop check.
                scanUrls(urlChain);
             }
        }

        // 1. Content-Type
        String contentType = "Content-Type : " + conn.getContentType();

        // When the header check passes, the filtered URL (the final URL of this hop) is recorded
        // as urlText, which doScanSmishing reports as an APK finding.
        if ( ContentTypeChecker.hasApkHeader(responseHeaders) ) {
            urlChain.urlText = filtered;
            return;
        }

        if ( mAPKFileSearcher.isIgnoredContentType(conn.getContentType()) ) {
            return;
        }

        // 2. Content-Length
        long length = conn.getContentLength();
        String size = "Content size : " + length;

        // 104857600 is 100 * 1024 * 1024 bytes; larger declared bodies are not read, while an
        // unknown length of -1 passes this check.
        if ( length > 104857600L )
            return;        // skip scanning : file size is too big

        try
        {
            // Reads at most the same 100 MiB and parses it natively; a null array from an empty
            // read ends this step through the surrounding catch.
            String[] hrefs = htmlParsing(conn.getInputStream(), 104857600L);

            for ( String href : hrefs )
            {
                // Stops as soon as any link, including one found by a recursive call, has set
                // urlText.
                if ( !TextUtils.isEmpty(urlChain.urlText) )
                {
                    break;
                }

                if ( !TextUtils.isEmpty(href) )
                {
                    // A native result exactly equal to ".apk" marks the current page itself as the
                    // finding rather than a link to follow.
                    if ( href.equals(APK_EXTENSION) )
                    {
                        urlChain.urlText = filtered;
                        break;
                    }

                    // Each href is resolved relative to the current URL, and urlChain.url moves
                    // with it, so later relative links resolve against the last followed one.
                    urlChain.url = new URL(urlChain.url, href);
                    scanUrls(urlChain);
                }
            }
        }
        catch ( Exception e )
        {
            // parsing failures are ignored
        }
    }

    /**
     * Walks one URL chain, recording every visited URL in redirectUrls and setting urlText when a
     * URL ends in .apk or onHTTPOK finds one.
     */
    private void scanUrls(UrlRedirectChain urlChain) throws MalformedURLException {
        // Post-increment lets the loop run while the counter is 0 through 7, so a chain, recursion
        // included, makes at most eight hops.
        while ( urlChain.redirectCount++ < MAX_REDIRECT )        // 8 redirect
        {
            String url = urlChain.url.toString();

            if ( url.endsWith("/") )
            {
                url = url.substring(0, url.length() - 1);
            }

            // Revisiting a recorded URL ends the walk, which stops redirect cycles before the hop
            // limit is reached.
            if ( urlChain.redirectUrls.contains(url) ) {        // prevent from loop-redirection
                return;
            }

            urlChain.redirectUrls.add(url);
            HttpURLConnection conn = null;
            int responseCode = -1;

            // A URL ending in .apk is recorded without any connection being made.
            if ( matchEndString(url, APK_EXTENSION) ) {
                urlChain.urlText = url;
                return;
            }

            try {
                conn = getHttpConnection(urlChain.url);
                // A failed connection leaves responseCode at -1, which the default case below
                // treats as the end of the chain.
                responseCode = conn.getResponseCode();
            } catch ( Exception e ) {
                // connection failure: responseCode stays -1
            }

            if ( null != conn ) {
                // keep final URL after redirection
                String finalURL = conn.getURL().toString();
                // After redirects followed by the connection itself, the final URL is recorded
                // when it does not contain the requested one, and it becomes the URL that onHTTPOK
                // reports.
                if ( !finalURL.contains(url) ) {
                    urlChain.redirectUrls.add(finalURL);
                    url = finalURL;
                }

                // The final URL is checked for .apk even when it was not added above.
                if ( matchEndString(finalURL, APK_EXTENSION) ) {
                    urlChain.urlText = finalURL;
                    return;
                }
            }

            switch ( responseCode )
            {
                case HttpURLConnection.HTTP_OK:
                    onHTTPOK(conn, urlChain, url);
                    return;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    String location = conn.getHeaderField("Location");

                    if ( null == location ) {
                        return;
                    }

                    // A relative Location is resolved against the current URL, and the loop
                    // continues with the next hop.
                    urlChain.url = new URL(urlChain.url, location);
                    break;
                default:
                    return;
            }
        }
    }

    public SmishingScanResult scanSmishing(String input, int engine)
    {
        return doScanSmishing(input, engine);
    }

    /**
     * Runs the whole scan; the result carries either an error code or the detection level, causes,
     * engine and URLs of the first URL that produced a detection.
     */
    private   SmishingScanResult doScanSmishing(String input, int engine)
    {
        SmishingScanResult result = new SmishingScanResult();

        // Mobile data is allowed for this first check, so a scan is refused only when neither
        // Wi-Fi nor a mobile connection is active.
        if ( getConnectionStatus(true) == NetworkAvailability.UNAVAILABLE)
        {
            result.setCode(RESULT_NOT_AVAILABLE_NETWORKS);
            return result;
        }

        boolean useCloudEngine  = false;
        boolean useLocalEngine  = false;

        int functionResult = RESULT_NOT_AVAILABLE_FUNCTION;
        // An engine whose product is missing sets RESULT_SUCCESS_AND_NOT_SOME_ENGINES_USE and the
        // scan continues; any other license failure returns at once with that code.
        if ( (engine & ENGINE_LOCAL) > 0 )
        {
            functionResult = checkLocalScanLicense();

            if ( functionResult == RESULT_SUCCESS )
            {
                useLocalEngine = true;
            }
            else if ( functionResult == RESULT_NOT_AVAILABLE_FUNCTION )
            {
                result.setCode(RESULT_SUCCESS_AND_NOT_SOME_ENGINES_USE);
            }
            else
            {
                result.setCode(functionResult);
                return result;
            }
        }

        if ( (engine & ENGINE_CLOUD) > 0 )
        {
            functionResult = checkCloudScanLicense();

            if ( functionResult == RESULT_SUCCESS )
            {
                useCloudEngine = true;

                // The cloud engine is dropped, with the same partial code, when its own network
                // rule fails, e.g. on cellular only with useLteForCloudScan set to false.
                if ( getConnectionStatus(useLteForCloudScan) == NetworkAvailability.UNAVAILABLE )
                {
                    result.setCode(RESULT_SUCCESS_AND_NOT_SOME_ENGINES_USE);
                    useCloudEngine = false;
                }
            }
            else if ( functionResult == RESULT_NOT_AVAILABLE_FUNCTION )
            {
                result.setCode(RESULT_SUCCESS_AND_NOT_SOME_ENGINES_USE);
            }
            else
            {
                result.setCode(functionResult);
                return result;
            }
        }

        // With ENGINE_LOCAL alone and no SMISHING_LOCAL_SDK product, both flags stay false and the
        // scan ends here.
        if ( !useCloudEngine && !useLocalEngine )
        {
            result.setCode(RESULT_NOT_AVAILABLE_ENGINES);
            return result;
        }

        // update regular db
        try
        {
            // Regex refresh errors are only logged, so a scan still runs with the stored or
            // built-in patterns.
            if ( isNeedRegularUpdate() )
            {
                regularDBUpdate();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        ArrayList<String> scanUrls      = getUrls(input);
        // The content hash is computed even when no URL is found, but it is only sent when there
        // is at least one URL.
        String contentHash = getContentHash(input);
        UrlRedirectChain urlChain   = null;

        if ( useCloudEngine && scanUrls.size() > 0 )
        {
            try
            {
              cloudScanForShortUrl(result, scanUrls, contentHash);
            }
            catch (UnknownHostException e)
            {
                // cloud host could not be resolved
                result.setCode(RESULT_NOT_FOUND_CLOUD_HOST);
                // An unresolvable cloud host disables the last-URL pass too, while the local
                // checks still run.
                useCloudEngine = false;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // A level-2 cloud verdict on the raw URLs ends the scan before any URL is opened.
            if ( result.getDetectionLevel() == 2 )
            {
                return result;
            }
        }

        for ( String url : scanUrls )
        {
            // Each extracted URL gets a fresh chain, so hop counts and visited lists are not
            // shared between URLs.
            urlChain = new UrlRedirectChain(this, (byte) 0);

            try
            {
                urlChain.url = new URL(url);
                urlChain.redirectCount = 0;

                // HTTP connection -> get apk file
                scanUrls(urlChain);

                // An APK finding sets level 1 with cause 5; the local and cloud checks below can
                // still raise the same result to level 2.
                if ( !TextUtils.isEmpty(urlChain.urlText) )
                {
                    result.setDetectionUrl(url);
                    result.setDetectionLastUrl(urlChain.urlText);
                    result.addDetectionCause(5);
                    result.setDetectionLevel(1);
                    result.setDetectionEngine(ENGINE_LOCAL);
                }

                // DB compare
                if ( useLocalEngine )
                {
                    scanFromDB(result, urlChain);
                }

                // cloud read
                if ( useCloudEngine )
                {
                    // The cloud last-URL pass is skipped when the blacklist already gave level 2.
                    if ( result.getDetectionLevel() != 2 )
                    {
                        cloudScanForLastUrl(result, urlChain);
                    }
                }

                // result
                if ( result.getDetectionLevel() == 0 )
                {
                    continue;
                }
                else
                {
                    result.setDetectionUrl(url);
                    return result;
                }
            }
            catch(Exception e)
            {
                // A bad URL or failed cloud call only skips to the next URL; the partial detection
                // fields it set stay in the result.
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Cancels only the shared connector, which serves the ver files and the blacklist download;
     * cloud scans use their own clients and are not affected.
     */
    public void disconnectDBUpdate()
    {
        if ( connector != null )
        {
            connector.cancel();
        }
    }


    /**
     * Reads the stream and parses the HTML with the native library.
     */
    private String[] htmlParsing(InputStream inputStream, long length) throws IOException {
        // At most length bytes are read; a null read is returned as null rather than passed to the
        // native parser.
        byte[] data = IoUtils.readBytesUpTo(inputStream, length);

        if ( data == null )
        {
            return null;
        }

        return htmlParsing(data);
    }

    /**
     * Implemented in the SmishingNative library loaded by the static block; onHTTPOK treats each
     * returned string as an href to follow, or ".apk" as a finding.
     */
    private native String[] htmlParsing(byte[] data);
}
