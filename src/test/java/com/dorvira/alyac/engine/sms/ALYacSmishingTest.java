/*
 * Tests ALYacSmishing's scan against two local servers. One is the CdnServer over a temporary
 * folder, reached through the dorvira.server.url property. The other is a plain-socket HTTP site
 * whose responses are kept in PAGES and whose requested paths are logged in HITS. Private steps
 * such as scanUrls, regularDBUpdate, getUrls and getContentHash are called by reflection through
 * call(), and crawl() runs scanUrls on a fresh UrlRedirectChain. The servers are shared by the
 * whole class: the site starts in @BeforeClass, the CDN in the first @Before, and both stop in
 * @AfterClass, which also puts OkHttp's default socket factory back.
 */
package com.dorvira.alyac.engine.sms;

import android.content.Context;

import com.dorvira.alyac.database.AYBigTableDB;
import com.squareup.okhttp.OkHttpClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import stubs.cdn.CdnServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The smishing scan against the stand-in CDN (stubs/java/stubs/cdn) and a scanned web site that
 * the test serves on this machine; the URL rules run through ALYacSmishing's own private steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ALYacSmishingTest {
    /**
     * Static, so one CDN serves every test in the class; a null cdn tells setUp that it has not
     * been started yet.
     */
    private static File cdnRoot;
    private static CdnServer cdn;
    private static ServerSocket site;
    /**
     * The site thread reads PAGES and appends to HITS while the test thread writes and reads them,
     * hence the concurrent collections.
     */
    private static final Map<String, byte[]> PAGES = new ConcurrentHashMap<>();
    private static final List<String> HITS = new CopyOnWriteArrayList<>();

    private Context context;
    private ALYacSmishing smishing;

    @BeforeClass
    public static void startSite() throws Exception {
        // Port 0 picks a free port, with a backlog of 50, bound to the loopback address only.
        site = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(ALYacSmishingTest::serveSite);
        // As a daemon thread, the server's blocking accept does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        cdn.stop();
        // Resetting cdn to null means a later run of this class in the same JVM starts a new
        // server.
        cdn = null;
        site.close();
        System.clearProperty("dorvira.server.url");
        trustInOkHttp(false);
    }

    @Before
    public void setUp() throws Exception {
        if (cdn == null) {
            // started inside the test environment, so that its TLS and the clients' use the same provider
            cdnRoot = Files.createTempDirectory("smishing-cdn").toFile();
            cdn = CdnServer.start(cdnRoot, 0);
            trustInOkHttp(true);
            System.setProperty("dorvira.server.url", cdn.getUrl());
        }
        // The big-table singleton is reset and HITS cleared, so each test sees only its own
        // database and requests.
        AYBigTableDB.instance = null;
        HITS.clear();
        context = RuntimeEnvironment.getApplication();
        smishing = new ALYacSmishing("TEST-KEY-0001", context);
    }

    @Test
    public void scanOfMessageWithLinkEndsOnTheLicenceFileThatIsNotValid() throws Exception {
        byte[] notALicence = "no licence for this key".getBytes(StandardCharsets.UTF_8);
        // The file served as the licence is plain text that is not a valid licence.
        cdnFile("license/smishing.aly", notALicence);
        page("/event", "200 OK", "Content-Type: text/html", "<a href=\"/dl/app.apk\">get</a>");

        // The scan downloads the licence file byte-for-byte to AYLicense/smishing.aly and then
        // returns RESULT_ERROR_NETWORK with detection level 0. An empty HITS shows that the linked
        // site was never requested.
        SmishingScanResult result = smishing.scanSmishing("이벤트 당첨 확인 " + site("/event"), ALYacSmishing.ENGINE_CLOUD);

        assertEquals(ALYacSmishing.RESULT_ERROR_NETWORK, result.getCode());
        assertArrayEquals(notALicence, Files.readAllBytes(new File(context.getFilesDir(), "AYLicense/smishing.aly").toPath()));
        assertEquals(0, result.getDetectionLevel());
        assertTrue(HITS.isEmpty());
        // With a null key the scan returns RESULT_NOT_FOUND_LICENSE_KEY.
        assertEquals(ALYacSmishing.RESULT_NOT_FOUND_LICENSE_KEY,
                new ALYacSmishing(null, context).scanSmishing("확인 " + site("/event"), ALYacSmishing.ENGINE_ALL).getCode());
    }

    @Test
    public void redirectChainFollowsLocationMetaRefreshHeaderAndScriptToTheApk() throws Exception {
        // The chain runs through a 302 Location header, a meta refresh, a Refresh response header
        // and a window.location assignment in a script; the javascript: link is not followed.
        page("/go", "302 Found", "Location: /land", "");
        page("/land", "200 OK", "Content-Type: text/html",
                "<html><head><meta http-equiv=\"Refresh\" content=\"0; URL='/promo'\"></head></html>");
        page("/promo", "200 OK", "Content-Type: text/html\r\nRefresh: 0; url=/links", "");
        page("/links", "200 OK", "Content-Type: text/html",
                "<a href=\"javascript:void(0)\">x</a><script>window.location.href = '/dl/app.apk';</script>");

        UrlRedirectChain chain = crawl("/go");

        assertEquals(site("/dl/app.apk"), chain.urlText);
        assertEquals(Arrays.asList(site("/go"), site("/land"), site("/promo"), site("/links"), site("/dl/app.apk")), chain.redirectUrls);
        // HITS lacks /dl/app.apk, so the APK URL ends the chain without being requested.
        assertEquals(Arrays.asList("/go", "/land", "/promo", "/links"), HITS);
    }

    @Test
    public void redirectLoopStopsAndLongChainEndsAtEightUrls() throws Exception {
        // /a and /b refresh to each other; the crawl stops when a URL repeats, with two URLs and
        // no result.
        page("/a", "200 OK", "Content-Type: text/html", "<meta http-equiv=refresh content=\"1;url=/b\">");
        page("/b", "200 OK", "Content-Type: text/html", "<meta http-equiv=refresh content=\"1;url=/a\">");
        // Twelve pages, each linking to the next, exceed the limit: the chain stops at 8 URLs
        // without a result.
        for (int i = 0; i < 12; i++) {
            page("/hop" + i, "200 OK", "Content-Type: text/html", "<a href=/hop" + (i + 1) + ">next</a>");
        }

        UrlRedirectChain loop = crawl("/a");
        UrlRedirectChain hops = crawl("/hop0");

        assertEquals(Arrays.asList(site("/a"), site("/b")), loop.redirectUrls);
        assertNull(loop.urlText);
        assertEquals(8, hops.redirectUrls.size());
        assertNull(hops.urlText);
    }

    @Test
    public void contentTypeMarksApkAndSkipsMediaAndArchives() throws Exception {
        String links = "<a href=\"/dl/app.apk\">get</a>";
        // An APK content type, or an attachment filename ending in .APK in any letter case, marks
        // the page itself. Image and zip responses are not parsed for links, so their chains hold
        // only the start URL.
        page("/type", "200 OK", "Content-Type: application/vnd.android.package-archive", "PK");
        page("/attachment", "200 OK", "Content-Type: text/plain\r\nContent-Disposition: attachment; filename=\"Bonus.APK\"", "PK");
        page("/image", "200 OK", "Content-Type: image/png", links);
        page("/archive", "200 OK", "Content-Type: application/zip", links);

        assertEquals(site("/type"), crawl("/type").urlText);
        assertEquals(site("/attachment"), crawl("/attachment").urlText);
        assertEquals(Arrays.asList(site("/image")), crawl("/image").redirectUrls);
        assertEquals(Arrays.asList(site("/archive")), crawl("/archive").redirectUrls);
    }

    @Test
    public void apkServedAsPageIsMarkedByTheParser() throws Exception {
        // A zip with an AndroidManifest.xml entry, served as text/html, is still marked as an APK
        // from its content.
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {3, 0, 8, 0});
        }
        PAGES.put("/free-coupon", concat("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + apk.size()
                + "\r\nConnection: close\r\n\r\n", apk.toByteArray()));

        assertEquals(site("/free-coupon"), crawl("/free-coupon").urlText);
    }

    @Test
    public void regexDbFromTheCdnFindsTheUrlsAndDropsExcludedOnes() throws Exception {
        // regular.aly is the URL pattern and exRegular.aly the exclusion; ver.aly lists their
        // lowercase MD5 hashes, one per line, in that order.
        String regular = "(?:https?://)?[a-z0-9-]+\\.(?:kr|com|ly)(?::[0-9]+)?(?:/[a-zA-Z0-9/._-]*)?";
        String exRegular = "naver\\.com";
        cdnFile("smishing/regular.aly", regular.getBytes(StandardCharsets.UTF_8));
        cdnFile("smishing/exRegular.aly", exRegular.getBytes(StandardCharsets.UTF_8));
        cdnFile("smishing/ver.aly", (md5(regular) + "\n" + md5(exRegular) + "\n").getBytes(StandardCharsets.UTF_8));

        assertEquals(true, call("regularDBUpdate"));
        assertEquals(Arrays.asList("http://parcel-check.kr/t/123", "https://bit.ly/3xYz", "http://shop.com"),
                call("getUrls", "[택배] 주소불명 parcel-check.kr/t/123 https://bit.ly/3xYz www.naver.com/x http://shop.com"));

        // regular.aly changes but its listed hash does not match the new content, so
        // regularDBUpdate throws.
        cdnFile("smishing/regular.aly", "changed on the CDN".getBytes(StandardCharsets.UTF_8));
        cdnFile("smishing/ver.aly", (md5("new version") + "\n" + md5(exRegular) + "\n").getBytes(StandardCharsets.UTF_8));
        try {
            call("regularDBUpdate");
            fail("a file that does not match its hash is taken");
        } catch (Exception expected) {
        }
        // example.org fails the earlier pattern, which only takes kr, com and ly, and shop.com
        // passes it, so the earlier rules are still in use after the failed update.
        assertEquals(Arrays.asList("http://shop.com"), call("getUrls", "see example.org/x or shop.com"));
    }

    @Test
    public void contentHashCoversAllBytesOfTheKoreanText() throws Exception {
        // the Hangul is hashed in the platform's charset; as many bytes as characters left two texts that begin alike one hash
        byte[] all = "택배주소불명반송예정확인바랍니다".getBytes();
        // Brackets and spaces are removed before hashing, and the digest is compared as 64
        // uppercase hex digits.
        assertEquals(String.format("%064X", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(all))),
                call("getContentHash", "[택배] 주소불명 반송 예정 확인 바랍니다"));
    }

    // ----- helpers

    private UrlRedirectChain crawl(String path) throws Exception {
        UrlRedirectChain chain = new UrlRedirectChain(smishing, (byte) 0);
        chain.url = new URL(site(path));
        // scanUrls fills the chain in place: its redirectUrls, and urlText when an APK is found.
        call("scanUrls", chain);
        return chain;
    }

    @SuppressWarnings("unchecked")
    private <T> T call(String name, Object... args) throws Exception {
        for (Method method : ALYacSmishing.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                try {
                    return (T) method.invoke(smishing, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static String site(String path) {
        return "http://127.0.0.1:" + site.getLocalPort() + path;
    }

    /**
     * Content-Length is the UTF-8 length of the body, and "Connection: close" makes the client
     * read exactly the body and then stop.
     */
    private static void page(String path, String status, String headers, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        PAGES.put(path, concat("HTTP/1.1 " + status + "\r\n" + headers + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n", bytes));
    }

    private static byte[] concat(String head, byte[] body) {
        // ISO-8859-1 encodes each header character as one byte, which the HTTP head requires.
        byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = Arrays.copyOf(h, h.length + body.length);
        System.arraycopy(body, 0, all, h.length, body.length);
        return all;
    }

    /** The scanned site: answers each GET with the page stored for its path (header names kept as written), else 404. */
    private static void serveSite() {
        // Once the socket is closed, accept throws; the exception is caught and the loop ends on
        // its next check.
        while (!site.isClosed()) {
            try (Socket socket = site.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                // The request line is "GET <path> HTTP/1.1", so the path is the second
                // space-separated token, query string included.
                String path = in.readLine().split(" ")[1];
                // Headers are read up to the blank line so the request is consumed before
                // answering; no request body is read.
                while (!in.readLine().isEmpty()) {
                }
                // Paths are logged before the lookup, so requests that get a 404 are logged too.
                HITS.add(path);
                byte[] answer = PAGES.get(path);
                OutputStream out = socket.getOutputStream();
                out.write(answer != null ? answer : "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (Exception e) {
                // the next connection is served
            }
        }
    }

    /**
     * Writes under the CDN root, creating directories as needed and replacing any file already
     * there, so a test can change what the CDN serves.
     */
    private static void cdnFile(String path, byte[] data) throws Exception {
        File file = new File(cdnRoot, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Lowercase two-digit hex of the MD5 of the UTF-8 bytes, the form ver.aly lists.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * CdnServer.trustCertificate() covers HttpsURLConnection; OkHttp 2 (the SDK's HttpRequestClient)
     * keeps a TLS socket factory of its own from its first HTTPS call, so it gets the trusting one
     * (null again lets it build its default).
     */
    private static void trustInOkHttp(boolean trust) throws Exception {
        if (trust) {
            CdnServer.trustCertificate();
        }
        // The field is static, so the reflective set takes a null target.
        Field cached = OkHttpClient.class.getDeclaredField("defaultSslSocketFactory");
        cached.setAccessible(true);
        cached.set(null, trust ? HttpsURLConnection.getDefaultSSLSocketFactory() : null);
    }
}
