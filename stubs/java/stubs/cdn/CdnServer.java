package stubs.cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the SDK's CDN and update servers (the maker's servers can't be had): an HTTPS
 * server on this machine that answers GET (and POST, whose form it ignores) with the files of one
 * folder, the URL path being the path under that folder (the query is ignored), and 404 for
 * anything else. The SDK's clients
 * reach it through the native URL stand-ins (stubs/native/source_wrapper.h): set the system
 * property dorvira.server.url, or DORVIRA_SERVER_URL, to https://localhost:PORT.
 * Its certificate is made by the JDK's keytool on the first start (CN and SAN localhost and
 * 127.0.0.1) and is trusted by nobody until trustCertificate() runs in the client's JVM.
 * Run alone: java -cp <classes> stubs.cdn.CdnServer FOLDER PORT
 */
public final class CdnServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static KeyStore sKeyStore;

    private final HttpsServer mServer;

    private CdnServer(HttpsServer server) {
        mServer = server;
    }

    public static void main(String[] args) throws Exception {
        CdnServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " at " + server.getUrl());
    }

    /** Serves root on the given port (0 picks a free one). */
    public static synchronized CdnServer start(File root, int port) throws Exception {
        final Path base = root.getCanonicalFile().toPath();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(true)));
        server.createContext("/", exchange -> serve(base, exchange));
        server.start();
        return new CdnServer(server);
    }

    public String getUrl() {
        return "https://localhost:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Makes this JVM's HTTPS clients (HttpsURLConnection and the default SSLContext) trust the server. */
    public static synchronized void trustCertificate() throws Exception {
        SSLContext context = sslContext(false);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private static void serve(Path base, HttpExchange exchange) throws IOException {
        Path file = base.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
        exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        if (!("GET".equals(method) || "POST".equals(method)) || !file.startsWith(base) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext sslContext(boolean server) throws Exception {
        KeyStore keyStore = keyStore();
        SSLContext context = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            context.init(kmf.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            context.init(null, tmf.getTrustManagers(), null);
        }
        return context;
    }

    private static KeyStore keyStore() throws Exception {
        if (sKeyStore == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "standin-cdn-" + ProcessHandle.current().pid() + ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "cdn", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASSWORD))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(file)) {
                keyStore.load(in, PASSWORD);
            }
            file.delete();
            sKeyStore = keyStore;
        }
        return sKeyStore;
    }
}
