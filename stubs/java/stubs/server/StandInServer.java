// Stand-in for the app's own server (no copy of it can be had): a small HTTP server on this
// machine that answers every call of com.bradator.lib.net2 (ApiService, NumberSearchService,
// TokenService) from what the app sent it, kept in memory, and serves the theme store's zips (built on
// the fly). Sign-in accepts any SNS token (no sign-in service is rebuilt). Start it with
//   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar stubs/java/stubs/server/StandInServer.java [--port 8080] [--token-ttl SECONDS] [--emergency MESSAGE] [--event KEY:VALUE:DAYS,...]
// (each event opens the app's popup of its page docs/event/KEY/VALUE, not shown again for DAYS once hidden)
// and point the app at it with the system property bradator.api.url (see lib.common.ApiConfig).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final List<String> SEARCH_NAMES = Arrays.asList("", "Recents", "CallRecive", "CallSend", "SmsRecive");

    private final HttpServer http;
    private long tokenTtlMillis = 3600_000L;
    private String emergencyMessage;
    private String emergencyEnd;

    // Server data: the app version it offers, the side-menu banners, banned words and themes.
    private String lastVersion = "1.0";
    private final List<String> bannedWords = new ArrayList<>(Arrays.asList("scam", "fraud", "idiot"));
    private final Map<String, Integer> events = new HashMap<>();
    private String noticeDate;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private long nextAccountId = 1;
    private long nextSeq = 1;

    static final class Account {
        long id;
        String key;
        String email;
        String pushToken;
        JsonObject commonInfo;
        String updateDatetime;
        final List<JsonObject> collection = new ArrayList<>();
        final List<JsonObject> qna = new ArrayList<>();
    }

    static final class Session {
        Account account;
        String deviceId;
        String accessToken;
        String refreshToken;
        long expiresAt;
        boolean replaced;
    }

    static final class Report {
        long seq;
        long accountId;
        String kind;
        String phoneNumber;
        int countryNumber;
        String value;
        String createDatetime;
    }

    static final class Answer extends RuntimeException {
        final int status;

        Answer(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StandInServer(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
    }

    /** Starts a server on host and port; port 0 takes a free one. */
    public static StandInServer start(String host, int port) throws IOException {
        StandInServer server = new StandInServer(host, port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Maintenance: while a message is set, every call is answered 503 with it. Null ends it. */
    public synchronized void setEmergency(String message, String endZonedDateTime) {
        emergencyMessage = message;
        emergencyEnd = endZonedDateTime;
    }

    /** Lets every access token issued so far run out, as its lifetime would. */
    public synchronized void expireAccessTokens() {
        for (Session s : accessTokens.values()) s.expiresAt = 0;
    }

    public synchronized void setTokenTtlSeconds(long seconds) {
        tokenTtlMillis = seconds * 1000;
    }

    /** Holds events, "KEY:VALUE:DAYS" comma-separated: the app's event call for KEY and VALUE opens their page. */
    public synchronized void addEvents(String spec) {
        for (String event : spec.split(",")) {
            String[] e = event.trim().split(":");
            events.put(e[0] + ":" + e[1], Integer.parseInt(e[2]));
        }
    }

    /** The settings the app has sent (collection/General) for the account of this email, oldest first. */
    public synchronized List<JsonObject> collection(String email) {
        List<JsonObject> sent = new ArrayList<>();
        for (Account a : accounts.values()) if (email.equals(a.email)) sent.addAll(a.collection);
        return sent;
    }

    /** Posts a notice: the app-start answer gives its date (yyyy-MM-dd'T'HH:mm:ss) from now on. */
    public synchronized void postNotice(String date) {
        noticeDate = date;
    }

    /** The support desk answers each question not yet answered. */
    public synchronized void answerQuestions(String reply) {
        for (Account acc : accounts.values()) {
            for (JsonObject qna : acc.qna) if (!qna.has("replyContents")) qna.addProperty("replyContents", reply);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String host = "127.0.0.1";
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i], args[i + 1]);
        if (opts.containsKey("--port")) port = Integer.parseInt(opts.get("--port"));
        if (opts.containsKey("--host")) host = opts.get("--host");
        StandInServer server = start(host, port);
        if (opts.containsKey("--token-ttl")) server.setTokenTtlSeconds(Long.parseLong(opts.get("--token-ttl")));
        if (opts.containsKey("--emergency")) server.setEmergency(opts.get("--emergency"), opts.get("--emergency-end"));
        if (opts.containsKey("--event")) server.addEvents(opts.get("--event"));
        System.out.println("stand-in server on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("images/")) {
                sendImage(ex, path.substring(7));
                return;
            }
            if (path.startsWith("docs/themes/")) {
                sendBytes(ex, "application/zip", themeZip(path.split("/")[2]));
                return;
            }
            synchronized (this) {
                body = route(ex, ex.getRequestMethod(), path.split("/", -1), query(ex), path);
            }
        } catch (Answer a) {
            status = a.status;
            JsonObject error = new JsonObject();
            error.addProperty("status", a.status);
            error.addProperty("message", a.getMessage());
            if (a.status == 503) {
                error.addProperty("emergency", true);
                error.addProperty("emergencyMessage", emergencyMessage);
                error.addProperty("emergencyEndZonedDateTime", emergencyEnd);
            }
            body = error;
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("status", 400);
            error.addProperty("message", String.valueOf(e));
            body = error;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange ex, String method, String[] p, Map<String, String> q, String path) throws IOException {
        if (emergencyMessage != null) throw new Answer(503, "service unavailable");
        // oauth/app/v1.0/Token, oauth/app/v1.0/RefreshToken
        if (p.length == 4 && p[0].equals("oauth") && p[1].equals("app")) {
            if (p[3].equals("Token") && method.equals("POST")) return signIn(read(ex));
            if (p[3].equals("RefreshToken") && method.equals("PUT")) return refresh(read(ex));
            throw new Answer(404, "no such call: " + method + " " + path);
        }
        if (p.length >= 2 && (p[0].equals("docs") || p[0].equals("wwgapp"))) return document(p);
        if (p.length < 4 || !p[0].equals("api")) throw new Answer(404, "no such call: " + method + " " + path);
        String group = p[1], name = p[3];
        if (group.equals("app") && name.equals("Terms") && method.equals("GET")) {
            JsonObject o = new JsonObject();
            o.addProperty("url", baseUrlOf(ex) + "docs/terms/" + q.getOrDefault("termsType", "") + "/" + q.getOrDefault("language", ""));
            return o;
        }
        Account acc = authorize(ex);
        String key = method + " " + group + "/" + name + (p.length > 4 ? "/{id}" : "");
        if (group.equals("search") && method.equals("GET")) {
            if (!SEARCH_NAMES.contains(name)) throw new Answer(404, "no such search: " + name);
            return search(acc, required(q, "phoneNumber"));
        }
        switch (key) {
            case "GET app/AppStart": return appStart(acc, ex, q);
            case "GET app/EventInfo": {
                JsonObject o = new JsonObject();
                o.addProperty("eventKey", q.get("eventKey"));
                o.addProperty("eventValue", q.get("eventValue"));
                Integer days = events.get(q.get("eventKey") + ":" + q.get("eventValue"));
                if (days != null) {
                    o.addProperty("linkActionFlag", "WBV");
                    o.addProperty("linkUrl", baseUrlOf(ex) + "docs/event/" + q.get("eventKey") + "/" + q.get("eventValue"));
                    o.addProperty("notDisplayPeriod", days);
                }
                return o;
            }
            case "POST app/PushToken":
            case "PUT app/PushToken": {
                acc.pushToken = string(read(ex), "pushToken");
                JsonObject o = new JsonObject();
                o.addProperty("pushToken", acc.pushToken);
                return o;
            }
            case "GET app/Banner": return banners(ex, q);
            case "GET app/Banned": return banned(required(q, "contents"));
            case "GET app/Qna": return page(acc.qna, intOf(q, "page", 0), intOf(q, "size", 20));
            case "POST app/Qna": return addQna(acc, read(ex));
            case "GET phone/SpamGroup": return spamGroup(required(q, "phoneNumber"));
            case "GET phone/ShareInfoGroup": return shareGroup(required(q, "phoneNumber"));
            case "POST phone/Spam": return add(acc, "spam", read(ex), "spamType");
            case "POST phone/ShareInfo": return add(acc, "share", read(ex), "shareInfo");
            case "POST phone/Safe": return add(acc, "safe", read(ex), null);
            case "POST phone/Block": return addBlock(acc, read(ex));
            case "POST phone/SpamBlockShareInfo": {
                JsonObject in = read(ex);
                JsonObject o = new JsonObject();
                o.add("spam", add(acc, "spam", in.getAsJsonObject("spam"), "spamType"));
                if (isObject(in, "shareInfo")) o.add("shareInfo", add(acc, "share", in.getAsJsonObject("shareInfo"), "shareInfo"));
                if (isObject(in, "block")) o.add("block", addBlock(acc, in.getAsJsonObject("block")));
                return o;
            }
            case "PUT phone/Spam": return delete(acc, "spam", read(ex));
            case "PUT phone/ShareInfo": return delete(acc, "share", read(ex));
            case "PUT phone/Safe": return delete(acc, "safe", read(ex));
            case "PUT phone/Block": return delete(acc, "block", read(ex));
            case "GET phone/Spam": return reportPage(acc, "spam", q);
            case "GET phone/ShareInfo": return reportPage(acc, "share", q);
            case "GET phone/Safe": return reportPage(acc, "safe", q);
            case "GET phone/Block": return reportPage(acc, "block", q);
            case "DELETE account/Delete": return deleteAccount(acc);
            case "PUT account/UpdateDatetime": {
                acc.commonInfo = read(ex);
                acc.updateDatetime = now();
                JsonObject o = new JsonObject();
                o.addProperty("updateDatetime", acc.updateDatetime);
                return o;
            }
            case "POST collection/General": {
                JsonObject in = read(ex);
                int count = 0;
                if (in.has("keyValueList") && in.get("keyValueList").isJsonArray()) {
                    for (JsonElement e : in.getAsJsonArray("keyValueList")) {
                        acc.collection.add(e.getAsJsonObject());
                        count++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("count", count);
                return o;
            }
            case "GET theme/ThemeInfo": return page(themes(ex), intOf(q, "page", 0), intOf(q, "size", 50));
            case "GET theme/ThemeInfo/{id}": return themeDetail(ex, p[4], q);
            case "GET theme/ThemeDownload/{id}": {
                JsonObject theme = theme(ex, p[4]);
                JsonObject o = new JsonObject();
                o.addProperty("downloadUrl", baseUrlOf(ex) + "docs/themes/" + theme.get("configValue").getAsString() + "/" + q.getOrDefault("phoneDpi", "") + "/theme.zip");
                return o;
            }
        }
        throw new Answer(404, "no such call: " + method + " " + path);
    }

    // ---------------------------------------------------------------- tokens

    private JsonElement signIn(JsonElement in) {
        JsonObject req = in.getAsJsonObject();
        String account = string(req, "account"), type = string(req, "accountType");
        if (isEmpty(account) || isEmpty(type) || isEmpty(string(req, "accountToken"))) throw new Answer(400, "account, accountType and accountToken are needed");
        String deviceId = string(req, "deviceId");
        boolean force = req.has("forceUpdate") && req.get("forceUpdate").getAsBoolean();
        Account acc = accounts.get(type + ":" + account);
        if (acc == null) {
            acc = new Account();
            acc.id = nextAccountId++;
            acc.key = type + ":" + account;
            accounts.put(acc.key, acc);
        }
        acc.email = string(req, "email");
        for (Session s : sessionsOf(acc)) {
            // Signed in on another device: the new sign-in must be forced, and ends the old session.
            if (!force && deviceId != null && s.deviceId != null && !deviceId.equals(s.deviceId)) throw new Answer(205, "signed in on another device");
        }
        for (Session s : sessionsOf(acc)) s.replaced = true;
        Session s = new Session();
        s.account = acc;
        s.deviceId = deviceId;
        return issue(s);
    }

    private JsonElement refresh(JsonElement in) {
        Session s = refreshTokens.get(string(in.getAsJsonObject(), "refreshToken"));
        if (s == null) throw new Answer(401, "unknown refresh token");
        if (s.replaced) throw new Answer(203, "signed in on another device");
        accessTokens.remove(s.accessToken);
        refreshTokens.remove(s.refreshToken);
        return issue(s);
    }

    private JsonObject issue(Session s) {
        s.accessToken = UUID.randomUUID().toString();
        s.refreshToken = UUID.randomUUID().toString();
        s.expiresAt = System.currentTimeMillis() + tokenTtlMillis;
        accessTokens.put(s.accessToken, s);
        refreshTokens.put(s.refreshToken, s);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.accessToken);
        o.addProperty("refresh_token", s.refreshToken);
        o.addProperty("accountId", s.account.id);
        return o;
    }

    private List<Session> sessionsOf(Account acc) {
        List<Session> list = new ArrayList<>();
        for (Session s : refreshTokens.values()) if (s.account == acc && !s.replaced) list.add(s);
        return list;
    }

    private Account authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Session s = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
        if (s == null) throw new Answer(401, "no valid access token");
        if (s.replaced) throw new Answer(203, "signed in on another device");
        if (System.currentTimeMillis() >= s.expiresAt) throw new Answer(401, "access token expired");
        return s.account;
    }

    private JsonElement deleteAccount(Account acc) {
        accounts.remove(acc.key);
        accessTokens.values().removeIf(s -> s.account == acc);
        refreshTokens.values().removeIf(s -> s.account == acc);
        reports.removeIf(r -> r.accountId == acc.id);
        JsonObject o = new JsonObject();
        o.addProperty("accountId", acc.id);
        o.addProperty("deleted", true);
        return o;
    }

    // ---------------------------------------------------------------- reports and search

    private JsonObject add(Account acc, String kind, JsonObject req, String valueField) {
        String phone = normalize(string(req, "phoneNumber"));
        if (isEmpty(phone)) throw new Answer(400, "phoneNumber is needed");
        String value = valueField == null ? null : string(req, valueField);
        if (valueField != null && isEmpty(value)) throw new Answer(400, valueField + " is needed");
        Report r = store(acc, kind, phone, req.has("userCountryNumber") ? req.get("userCountryNumber").getAsInt() : 0, value);
        return row(r);
    }

    private JsonObject addBlock(Account acc, JsonObject req) {
        int country = req.has("userCountryNumber") ? req.get("userCountryNumber").getAsInt() : 0;
        JsonArray added = new JsonArray();
        if (req.has("phoneNumberList")) {
            for (JsonElement e : req.getAsJsonArray("phoneNumberList")) {
                String phone = normalize(e.getAsString());
                if (!isEmpty(phone)) added.add(row(store(acc, "block", phone, country, null)));
            }
        }
        if (added.size() == 0) throw new Answer(400, "phoneNumberList is needed");
        JsonObject o = new JsonObject();
        o.add("list", added);
        return o;
    }

    // One report of a kind per user and number: a new one replaces the user's last.
    private Report store(Account acc, String kind, String phone, int country, String value) {
        reports.removeIf(r -> r.accountId == acc.id && r.kind.equals(kind) && r.phoneNumber.equals(phone));
        Report r = new Report();
        r.seq = nextSeq++;
        r.accountId = acc.id;
        r.kind = kind;
        r.phoneNumber = phone;
        r.countryNumber = country;
        r.value = value;
        r.createDatetime = now();
        reports.add(r);
        return r;
    }

    private JsonElement delete(Account acc, String kind, JsonElement in) {
        JsonObject req = in.getAsJsonObject();
        boolean all = req.has("allDeleteFlag") && req.get("allDeleteFlag").getAsBoolean();
        List<String> phones = new ArrayList<>();
        if (req.has("reqPhoneList") && req.get("reqPhoneList").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("reqPhoneList")) phones.add(normalize(string(e.getAsJsonObject(), "phoneNumber")));
        }
        int before = reports.size();
        reports.removeIf(r -> r.accountId == acc.id && r.kind.equals(kind) && (all || phones.contains(r.phoneNumber)));
        JsonObject o = new JsonObject();
        o.addProperty("deletedCount", before - reports.size());
        return o;
    }

    private JsonElement reportPage(Account acc, String kind, Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (Report r : reports) if (r.accountId == acc.id && r.kind.equals(kind)) rows.add(0, row(r));
        return page(rows, intOf(q, "page", 0), intOf(q, "size", 50));
    }

    private JsonObject row(Report r) {
        JsonObject o = new JsonObject();
        o.addProperty("phoneNumber", r.phoneNumber);
        o.addProperty("countryNumber", r.countryNumber);
        if (r.kind.equals("spam")) o.addProperty("spamType", r.value);
        if (r.kind.equals("share")) o.addProperty("shareInfo", r.value);
        o.addProperty("createDatetime", r.createDatetime);
        return o;
    }

    private List<Report> of(String kind, String phone) {
        List<Report> list = new ArrayList<>();
        for (Report r : reports) if (r.kind.equals(kind) && r.phoneNumber.equals(phone)) list.add(r);
        return list;
    }

    // Counts of each value, most given first (the earliest first among equals).
    private List<Map.Entry<String, Integer>> groups(List<Report> list) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Report r : list) counts.merge(r.value, 1, Integer::sum);
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort(Comparator.comparing((Map.Entry<String, Integer> e) -> -e.getValue()));
        return entries;
    }

    private JsonElement search(Account acc, String number) {
        String phone = normalize(number);
        List<Report> spam = of("spam", phone), share = of("share", phone);
        JsonObject o = new JsonObject();
        o.addProperty("spamTotalCount", spam.size());
        o.addProperty("safeTotalCount", of("safe", phone).size());
        o.addProperty("blockTotalCount", of("block", phone).size());
        List<Map.Entry<String, Integer>> spamGroups = groups(spam);
        if (!spamGroups.isEmpty()) {
            JsonObject g = new JsonObject();
            g.addProperty("spamType", spamGroups.get(0).getKey());
            g.addProperty("spamTypeCount", spamGroups.get(0).getValue());
            o.add("spamTypeGroupDetail", g);
        }
        JsonArray shares = new JsonArray();
        for (Map.Entry<String, Integer> e : groups(share)) {
            JsonObject g = new JsonObject();
            g.addProperty("shareInfo", e.getKey());
            g.addProperty("shareInfoCount", e.getValue());
            shares.add(g);
        }
        o.add("shareInfoGroupDetailList", shares);
        for (Report r : spam) if (r.accountId == acc.id) o.add("mySpam", mine("spamType", r));
        for (Report r : share) if (r.accountId == acc.id) o.add("myShareInfo", mine("shareInfo", r));
        return o;
    }

    private JsonObject mine(String field, Report r) {
        JsonObject o = new JsonObject();
        o.addProperty(field, r.value);
        o.addProperty("createDatetime", r.createDatetime);
        return o;
    }

    private JsonElement spamGroup(String number) {
        List<Report> spam = of("spam", normalize(number));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : groups(spam)) {
            JsonObject g = new JsonObject();
            g.addProperty("spamType", e.getKey());
            g.addProperty("spamTypeCount", e.getValue());
            list.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("spamGroupList", list);
        o.addProperty("totalCount", spam.size());
        return o;
    }

    private JsonElement shareGroup(String number) {
        List<Report> share = of("share", normalize(number));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : groups(share)) {
            JsonObject g = new JsonObject();
            g.addProperty("shareInfo", e.getKey());
            g.addProperty("shareInfoCount", e.getValue());
            list.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("shareInfoGroupList", list);
        o.addProperty("totalCount", share.size());
        if (!share.isEmpty()) o.addProperty("lastCreateDatetime", share.get(share.size() - 1).createDatetime);
        return o;
    }

    // ---------------------------------------------------------------- app data

    private JsonElement appStart(Account acc, HttpExchange ex, Map<String, String> q) {
        JsonObject o = new JsonObject();
        o.addProperty("lastVersion", lastVersion);
        o.addProperty("appDownloadLink", "market://details?id=com.bradator.global");
        int replies = 0;
        for (JsonObject qna : acc.qna) if (qna.has("replyContents")) replies++;
        o.addProperty("qnaReplyCount", replies);
        o.add("webViewInfoList", new JsonArray());
        JsonObject faq = new JsonObject();
        faq.addProperty("url", baseUrlOf(ex) + "docs/board/faq/" + q.getOrDefault("language", ""));
        JsonObject notice = new JsonObject();
        notice.addProperty("url", baseUrlOf(ex) + "docs/board/notice/" + q.getOrDefault("language", ""));
        if (noticeDate != null) notice.addProperty("lastDisplayStartDatetime", noticeDate);
        o.add("boardFaq", faq);
        o.add("boardNotice", notice);
        return o;
    }

    private JsonElement banners(HttpExchange ex, Map<String, String> q) {
        JsonArray list = new JsonArray();
        if ("sideMenu".equals(q.get("bannerLocation"))) {
            for (String[] b : new String[][]{{"FML", "WBB", "family"}, {"SNS", "WBB", "community"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("bannerType", b[0]);
                o.addProperty("linkActionFlag", b[1]);
                o.addProperty("linkUrl", baseUrlOf(ex) + "docs/banner/" + b[2]);
                o.addProperty("imageUrl", baseUrlOf(ex) + "images/banner_" + b[2] + ".png");
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("bannerInfoList", list);
        return o;
    }

    private JsonElement banned(String contents) {
        JsonArray found = new JsonArray();
        for (String word : bannedWords) if (contents.toLowerCase().contains(word)) found.add(word);
        JsonObject o = new JsonObject();
        o.addProperty("bannedFlag", found.size() > 0);
        o.add("banned", found);
        return o;
    }

    private JsonElement addQna(Account acc, JsonElement in) {
        JsonObject req = in.getAsJsonObject();
        if (isEmpty(string(req, "contents"))) throw new Answer(400, "contents are needed");
        JsonObject qna = new JsonObject();
        qna.addProperty("contents", string(req, "contents"));
        qna.addProperty("qnaType", isEmpty(string(req, "qnaType")) ? "GNR" : string(req, "qnaType"));
        qna.addProperty("email", string(req, "email"));
        qna.addProperty("createDatetime", now());
        acc.qna.add(0, qna);
        return qna;
    }

    // The store: the built-in theme, one to download, and one whose sale has ended.
    private List<JsonObject> themes(HttpExchange ex) {
        List<JsonObject> list = new ArrayList<>();
        String[][] rows = {{"1", "Basic", "BAS", "true", null}, {"2", "Night", "NGT", "false", "2099-12-31T23:59:59"}, {"3", "Spring", "SPR", "false", "2019-05-31T23:59:59"}};
        for (String[] r : rows) {
            JsonObject t = new JsonObject();
            t.addProperty("id", r[0]);
            t.addProperty("themeName", r[1]);
            t.addProperty("price", "0");
            t.addProperty("thumbnail", baseUrlOf(ex) + "images/theme_" + r[2] + ".png");
            t.addProperty("version", "1");
            t.addProperty("displayStartDatetime", "2018-01-01T00:00:00");
            if (r[4] != null) t.addProperty("displayEndDatetime", r[4]);
            t.addProperty("orderNum", r[0]);
            t.addProperty("defaultFlag", Boolean.parseBoolean(r[3]));
            t.addProperty("configValue", r[2]);
            t.addProperty("appInfoId", 1);
            list.add(t);
        }
        return list;
    }

    // The colour names a theme sets (ThemeColorManager), and the images the call screen loads (ThemeDrawableLoader).
    private static final String[] THEME_COLORS = {"MainTabStatusBg", "MainTabLogo", "MainTabBtn", "MainTabText", "MainTabTextNone", "MainTabDot", "MainTabBar",
            "ContactNameText", "KeypadBtn_01", "KeypadBtn_02", "KeypadBtn_03", "KeypadTextInput", "KeypadTextInputNone", "KeypadTextNum", "KeypadText", "KeypadTextEm",
            "KeypadLine", "KeypadDot", "SearchBarLine", "SearchBarBtn", "SearchBarLocation", "SearchBarLocationBtn", "SearchBarLocationNon", "RecentDetailTopBtn",
            "RecentDetailTopText", "RecentDetailTextMain", "RecentDetailTextSub", "RecentDetailTextLine", "RecentDetailStarNone", "RecentDetailStar", "RecentDetailBg",
            "LocationDetailBg", "LocationDetailTopBtn", "LocationDetailTopText", "CallTextMain", "CallTextSub", "CallTextLine", "CallTextMemo", "CallMemoLine",
            "CallTextNum", "CallBlock", "CallIcRecent", "CallTextRecent", "CallClose", "CallBottomBg", "CallDetailBtn", "CallEndLine", "CallMsg", "InCallTextMain",
            "InCallTextSub", "InCallTextNone", "InCallTextLine", "InCallTextBlock", "InCallTextMsg", "InCallVideoBtnTextNo", "InCallVideoBtnImgNon",
            "InCallVideoBtnText", "InCallVideoBtnImg", "InCallCallBtnBg", "InCallEndBtnBg", "InCallContactBg", "InCallContactBtn", "InCallWaitingText",
            "CallBlockAni", "CallBlockAniLow"};
    private static final String[] THEME_IMAGES = {"theme_bg_call", "theme_call_info_ic_05"};

    /** A theme's zip: ThemeColorSet.xml and drawable/*.png, a dark palette: light text, grey lines, dark backgrounds, blue controls, red block. */
    static byte[] themeZip(String config) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String name : THEME_COLORS) {
            String color = name.contains("Block") ? "#FFE57373" : name.endsWith("Bg") ? "#FF212121" : name.contains("Line") ? "#FF616161"
                    : name.matches(".*(Btn|Dot|Logo|Bar|Star|Location|Ic).*") ? "#FF64B5F6" : name.contains("None") || name.contains("Sub") ? "#FFBDBDBD" : "#FFF5F5F5";
            xml.append("    <color name=\"").append(name).append("\">").append(color).append("</color>\n");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("ThemeColorSet.xml"));
            zip.write(xml.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
            for (String image : THEME_IMAGES) {
                zip.putNextEntry(new java.util.zip.ZipEntry("drawable/" + image + ".png"));
                zip.write(png(config + "/" + image));
            }
        }
        return out.toByteArray();
    }

    private JsonObject theme(HttpExchange ex, String id) {
        for (JsonObject t : themes(ex)) if (t.get("id").getAsString().equals(id)) return t;
        throw new Answer(404, "no theme " + id);
    }

    private JsonElement themeDetail(HttpExchange ex, String id, Map<String, String> q) throws IOException {
        JsonObject t = theme(ex, id).deepCopy();
        JsonObject preview = new JsonObject();
        preview.addProperty("previewImgUrl", baseUrlOf(ex) + "images/theme_" + t.get("configValue").getAsString() + "_" + q.getOrDefault("phoneDpi", "") + ".png");
        JsonArray previews = new JsonArray();
        previews.add(preview);
        t.add("themePreviewList", previews);
        t.addProperty("downloadFileSize", themeZip(t.get("configValue").getAsString()).length);
        return t;
    }

    private JsonElement document(String[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("document", String.join("/", Arrays.copyOfRange(p, 1, p.length)));
        return o;
    }

    // A plain one-colour image; its colour comes from its name, so each name looks the same.
    private void sendImage(HttpExchange ex, String name) throws IOException {
        sendBytes(ex, "image/png", png(name));
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(bytes);
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject page(List<JsonObject> rows, int page, int size) {
        if (size <= 0) size = 20;
        JsonArray list = new JsonArray();
        for (int i = page * size; i >= 0 && i < rows.size() && i < (page + 1) * size; i++) list.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("totalElements", rows.size());
        o.addProperty("totalPages", (rows.size() + size - 1) / size);
        o.addProperty("currentPage", page);
        o.addProperty("size", size);
        return o;
    }

    private JsonObject read(HttpExchange ex) throws IOException {
        JsonElement e = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Answer(400, "a JSON object body is needed");
        return e.getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private String baseUrlOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : http.getAddress().getHostString() + ":" + port()) + "/";
    }

    private static String required(Map<String, String> q, String name) {
        String v = q.get(name);
        if (isEmpty(v)) throw new Answer(400, name + " is needed");
        return v;
    }

    private static int intOf(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String string(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean isObject(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonObject();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // Numbers are kept as sent, less spaces, dashes, dots and brackets.
    private static String normalize(String phone) {
        return phone == null ? null : phone.replaceAll("[\\s\\-().]", "");
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
