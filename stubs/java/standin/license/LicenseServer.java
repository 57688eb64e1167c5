package standin.license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SDK licence server (not part of the product): a small com.sun.net.httpserver
 * server on this machine that refuses every licence. The licence request (POST) and the licence
 * key XML (GET /<key>) both get 403, so the SDK's products stay unlicensed. Point the
 * sdk_license and sdk_license_xml URLs at getUrl(). Run: java standin.license.LicenseServer [port]
 */
public class LicenseServer {
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public LicenseServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    /** "METHOD /path" of each request received so far. */
    public List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LicenseServer server = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("refusing licence server at " + server.getUrl());
    }
}
