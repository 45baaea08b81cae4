// Stand-in for the app's cloud servers: one HTTP/HTTPS server on 127.0.0.1 for the
// hosts of stubs/hosts (ports 80, 443 and 8086, each plus -Dcloudstub.portBase), answering the endpoints of the
// app's request classes from the state it keeps. Sign-in, payment and shop services are plain stand-ins.
package com.dorbevan.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class CloudStub {

    interface Handler {
        Object on(Req r) throws Exception;
    }

    private static final String PASS = "cloudstub";
    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();
    private static final SecureRandom RND = new SecureRandom();
    private static final Object LOCK = new Object();
    private static final Map<String, Object> STORE = new HashMap<>();
    private static final Map<String, User> USERS = new HashMap<>(), TOKENS = new HashMap<>(), RMEM = new HashMap<>(),
            BY_PHONE = new HashMap<>(), BY_OPENID = new HashMap<>();
    private static final Map<String, String> SMS = new HashMap<>();
    private static final List<String> UPLOADS = new ArrayList<>();

    private CloudStub() {
    }

    // ---- life cycle and the run's controls -------------------------------------------------------------------

    private static boolean remote;

    /**
     * Starts the servers once per JVM and makes this JVM trust the stub certificate. A copy of this class in another
     * class loader (another Robolectric sandbox) finds the ports taken and sends its controls to the serving copy.
     */
    public static synchronized void start() throws Exception {
        if (!SERVERS.isEmpty() || remote) {
            return;
        }
        trust();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        List<HttpServer> made = new ArrayList<>();
        try {
            made.add(HttpServer.create(new InetSocketAddress(lo, port(80)), 0));
            made.add(HttpServer.create(new InetSocketAddress(lo, port(8086)), 0));
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, port(443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            made.add(https);
        } catch (BindException e) {
            for (HttpServer s : made) {
                s.stop(0);
            }
            remote = true;
            if (!"pong".equals(control("ping", ""))) {
                remote = false;
                throw e;
            }
            log("ports taken by the CloudStub of another class loader; using that one");
            return;
        }
        for (HttpServer s : made) {
            s.createContext("/", CloudStub::serve);
            s.setExecutor(Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "CloudStub");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            SERVERS.add(s);
        }
        log("listening on 127.0.0.1:" + port(80) + ", " + port(443) + ", " + port(8086));
    }

    private static int port(int port) {
        return Integer.getInteger("cloudstub.portBase", 0) + port;
    }

    /** Stops the servers (only the copy that started them can). */
    public static void stop() {
        if (!remote) {
            local("stop", "");
        }
    }

    /** Forgets every user, code, upload and stored item. */
    public static void reset() {
        control("reset", "");
    }

    /** The SMS code last "sent" to this phone number (also logged as "SMS to ..."), or null. */
    public static String smsCode(String phone) {
        return control("sms", phone);
    }

    /** A fresh one-time WeChat authorization code, as the WeChat app would hand to the app after the user agrees. */
    public static String wxAuthorize() {
        return control("wx", "");
    }

    /** A fresh QQ sign-in result {openid, access_token, expires_in}, as the QQ SDK would hand to the app. */
    public static String qqAuthorize() {
        return control("qq", "");
    }

    /** Enters a HUD serial number in the vendor's register of sold devices (checkIsValid). */
    public static void registerHud(String serial, int softType) {
        control("hud", serial + "," + softType);
    }

    /** One line per upload received: "path fileName bytes". */
    public static List<String> uploads() {
        String s = control("uploads", "");
        return s == null || s.isEmpty() ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(s.split("\n")));
    }

    private static String control(String op, String arg) {
        if (!remote) {
            return local(op, arg);
        }
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port(80)
                    + "/cloudstub/" + op + "?arg=" + java.net.URLEncoder.encode(arg, "UTF-8")).openConnection();
            String s = new String(readAll(c.getInputStream()), UTF_8);
            return c.getResponseCode() == 204 ? null : s;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static String local(String op, String arg) {
        synchronized (LOCK) {
            switch (op) {
                case "sms":
                    return SMS.get(arg);
                case "wx":
                    String code = hex();
                    bag("wxcode").put(code, "o" + hex().substring(0, 16));
                    return code;
                case "qq":
                    String token = hex(), openid = hex().substring(0, 16).toUpperCase();
                    bag("qq").put(token, openid);
                    return o("openid", openid, "access_token", token, "expires_in", 7776000).toString();
                case "hud":
                    bag("hud").put(arg.replaceFirst(",[^,]*$", ""), Integer.parseInt(arg.replaceFirst(".*,", "")));
                    return "";
                case "uploads":
                    return String.join("\n", UPLOADS);
                case "seen":
                    return String.join("\n", SEEN);
                case "reset":
                    for (Map<?, ?> m : new Map<?, ?>[]{STORE, USERS, TOKENS, RMEM, BY_PHONE, BY_OPENID, SMS}) {
                        m.clear();
                    }
                    UPLOADS.clear();
                    return "";
                case "stop":
                    for (HttpServer s : SERVERS) {
                        s.stop(0);
                    }
                    SERVERS.clear();
                    return "";
                default:
                    return "pong";
            }
        }
    }

    // ---- TLS --------------------------------------------------------------------------------------------------

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath())) {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    private static String keyStorePath() {
        return System.getProperty("cloudstub.keystore", "stubs/cloudstub.p12");
    }

    /**
     * Conscrypt when it is on the class path (null: the JDK's own TLS). Robolectric puts Conscrypt first among the
     * security providers, after which the JDK's TLS fails; contexts and trust managers must come from one provider.
     */
    private static java.security.Provider provider() throws Exception {
        java.security.Provider p = java.security.Security.getProvider("Conscrypt");
        try {
            return p != null ? p : (java.security.Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static SSLContext tls() throws Exception {
        java.security.Provider p = provider();
        return p == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", p);
    }

    private static SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASS.toCharArray());
        SSLContext c = tls();
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    /** Trusts only the stub certificate; for OkHttp: builder.sslSocketFactory(trust(), trustManager()). */
    public static X509TrustManager trustManager() throws Exception {
        java.security.Provider p = provider();
        TrustManagerFactory tmf = p == null ? TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                : TrustManagerFactory.getInstance("PKIX", p);
        tmf.init(keyStore());
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    /** Makes this JVM trust the stub certificate (default SSLContext, HttpsURLConnection, default trust store). */
    public static synchronized SSLSocketFactory trust() throws Exception {
        SSLContext c = tls();
        c.init(null, new TrustManager[]{trustManager()}, null);
        SSLContext.setDefault(c);
        HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", keyStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return c.getSocketFactory();
    }

    // ---- request / response -----------------------------------------------------------------------------------

    static final class Req {
        final String method, host, authority, path;
        final Headers in;
        final Headers out = new Headers();
        final Map<String, String> q = new HashMap<>();
        byte[] body, file;
        JSONObject json;
        JSONArray arr;
        String type = "application/octet-stream";

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            in = x.getRequestHeaders();
            authority = (x instanceof HttpsExchange ? "https://" : "http://") + in.getFirst("Host");
            host = String.valueOf(in.getFirst("Host")).replaceFirst(":\\d+$", "");
            String raw = x.getRequestURI().getRawSchemeSpecificPart(); // keeps "//meebot/..." that getRawPath reads as a host
            path = dec(raw.replaceFirst("\\?.*", "")).replaceAll("/{2,}", "/").replaceAll("/$", "");
            form(x.getRequestURI().getRawQuery());
            body = readAll(x.getRequestBody());
            if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            String ct = String.valueOf(in.getFirst("Content-Type")), s = new String(body, UTF_8).trim();
            try {
                if (ct.contains("multipart/")) {
                    multipart("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
                } else if (s.startsWith("{")) {
                    json = new JSONObject(s);
                } else if (s.startsWith("[")) {
                    arr = new JSONArray(s);
                } else if (s.contains("=")) {
                    form(s);
                }
            } catch (JSONException e) {
                log("unreadable body for " + path + ": " + e);
            }
        }

        private void form(String query) {
            for (String kv : query == null ? new String[0] : query.split("[&?]")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                }
            }
        }

        private void multipart(String boundary) {
            for (String part : new String(body, ISO_8859_1).split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split), data = part.substring(split + 4).replaceFirst("\r\n$", "");
                String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    file = data.getBytes(ISO_8859_1);
                } else {
                    q.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }

        /** First non-empty value of these names in the query/form, the JSON body, then the headers. */
        String p(String... names) {
            for (String n : names) {
                String v = q.get(n);
                if (empty(v) && json != null && json.has(n) && !json.isNull(n)) {
                    v = json.optString(n);
                }
                if (empty(v)) {
                    v = in.getFirst(n);
                }
                if (!empty(v)) {
                    return v;
                }
            }
            return "";
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static void serve(HttpExchange x) {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8", what = x.getRequestMethod() + " " + x.getRequestURI();
        try {
            Req r = new Req(x);
            what = r.method + " " + r.host + r.path;
            Object res = null;
            for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("*") ? r.path.contains("/" + k.substring(0, k.length() - 1)) : r.path.endsWith("/" + k)) {
                    synchronized (LOCK) {
                        res = e.getValue().on(r);
                    }
                    break;
                }
            }
            if (r.path.startsWith("/cloudstub/")) {
                res = local(r.path.substring(11), r.p("arg"));
                status = res == null ? 204 : 200;
                res = res == null ? "" : res;
            }
            if (res == null) {
                status = 404;
                res = o("code", 404, "error", "404", "message", "no such endpoint: " + r.path);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = r.type;
            } else {
                out = res.toString().getBytes(UTF_8);
            }
            x.getResponseHeaders().putAll(r.out);
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        log(what + " -> " + status);
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            x.close();
        }
    }

    // ---- small helpers ----------------------------------------------------------------------------------------

    private static final List<String> SEEN = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the serving stub has logged so far ("POST host/path -> 200", "SMS to ..."), oldest first. */
    public static List<String> seen() {
        return java.util.Arrays.asList(control("seen", "").split("\n"));
    }

    private static void log(String s) {
        SEEN.add(s);
        System.out.println("[CloudStub] " + s);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String dec(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(new String(s.getBytes(ISO_8859_1), UTF_8), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String hex() {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        return String.format("%032x", new java.math.BigInteger(1, b));
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                j.put((String) kv[i], kv[i + 1] instanceof List ? new JSONArray((List<?>) kv[i + 1]) : kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return j;
    }

    private static void set(JSONObject j, String k, Object v) {
        try {
            j.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) {
                l.add(a.optJSONObject(i));
            }
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    private static <T> T st(String name, String key, Supplier<T> make) {
        return (T) STORE.computeIfAbsent(name + "|" + key, k -> make.get());
    }

    private static Map<String, Object> bag(String name) {
        return st(name, "", HashMap::new);
    }

    private static List<JSONObject> list(String name, String key) {
        return st(name, key, ArrayList::new);
    }

    private static Set<Integer> ints(String name, String key) {
        return st(name, key, HashSet::new);
    }

    private static int next(String name) {
        int[] n = st("seq", name, () -> new int[]{100});
        return ++n[0];
    }

    private static <T> List<T> page(List<T> l, int page, int size, boolean zeroBased) {
        if (size <= 0) {
            return l;
        }
        int from = Math.max(zeroBased ? page : page - 1, 0) * size;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(from + size, l.size()));
    }

    private static JSONObject byId(List<JSONObject> l, String key, String id) {
        for (JSONObject j : l) {
            if (j.optString(key).equals(id)) {
                return j;
            }
        }
        return null;
    }

    /** Compares the digit groups of two version names ("C2BT_V1.2.9" < "C2BT_V1.3.0"). */
    private static boolean older(String current, String latest) {
        String[] a = current.replaceAll("\\D+", " ").trim().split(" "), b = latest.replaceAll("\\D+", " ").trim().split(" ");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i].isEmpty() || !a[i].equals(b[i])) {
                return a[i].isEmpty() || Long.parseLong(a[i]) < Long.parseLong(b[i]);
            }
        }
        return a.length < b.length;
    }

    // envelopes of the server families: account (int code), lite/meebot ("00"), service ("status" 2000),
    // chat/config ("rescode"), Honeywell OBD cloud ("Errcode" 100)
    private static JSONObject acct(int code, String msg, Object data) {
        return o("code", code, "message", msg, "data", data);
    }

    private static JSONObject lite(String code, String msg, Object data) {
        return o("code", code, "msg", msg, "message", msg, "data", data);
    }

    private static JSONObject svc(Req r, Object data) {
        return o("status", 2000, "code", "00", "requestId", r.p("requestId"), "data", data);
    }

    private static JSONObject chat(String code, String msg, Object data) {
        return o("rescode", code, "message", msg, "data", data);
    }

    private static JSONObject upload(Req r) {
        byte[] data = r.file != null ? r.file : r.body;
        UPLOADS.add(r.path + " " + r.p("FileName", "voiceFile") + " " + data.length);
        return svc(r, o("id", UPLOADS.size(), "size", data.length));
    }

    // ---- accounts ---------------------------------------------------------------------------------------------

    static final class User {
        final String id, phone;
        final long created = System.currentTimeMillis();
        String token = "", rmem = "", background = "", tts = TTS[0][0];
        double score;
        final List<JSONObject> devices = new ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private static User newUser(String phone) {
        User u = new User(String.valueOf(1000001 + USERS.size()), phone);
        USERS.put(u.id, u);
        return u;
    }

    private static User user(String v) {
        return empty(v) ? null : USERS.containsKey(v) ? USERS.get(v) : TOKENS.get(v);
    }

    /** The user named by a token or user id in the request (the app sends either under several names). */
    private static User user(Req r) {
        for (String n : new String[]{"token", "userToken", "userId", "userid", "uid"}) {
            User u = user(r.p(n));
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** The user whose access token the request carries (header, query or body "token"). */
    private static User bearer(Req r) {
        User u = TOKENS.get(r.p("token", "userToken"));
        String id = r.p("userId");
        return u != null && (empty(id) || id.equals(u.id) || id.equals(u.token)) ? u : null;
    }

    private static JSONObject session(User u) {
        TOKENS.remove(u.token);
        RMEM.remove(u.rmem);
        u.token = hex();
        u.rmem = hex();
        TOKENS.put(u.token, u);
        RMEM.put(u.rmem, u);
        return acct(0, "登录成功", o("userId", Long.parseLong(u.id), "id", u.id, "phoneNum", u.phone,
                "integral", score(u), "token", u.token, "TOKEN", o("value", u.token), "Rmem-auth", o("value", u.rmem)));
    }

    private static String score(User u) {
        return u.score == (long) u.score ? String.valueOf((long) u.score) : String.valueOf(u.score);
    }

    private static Object verifyCode(Req r) {
        String phone = r.p("phoneNum", "mobile", "phone");
        if (!phone.matches("1\\d{10}")) {
            return acct(2027, "手机号格式错误", null);
        }
        String code = String.format("%06d", RND.nextInt(1000000));
        SMS.put(phone, code);
        log("SMS to " + phone + ": " + code);
        return acct(0, "验证码已发送", null);
    }

    private static Object login(Req r) throws JSONException {
        String phone = r.p("phoneNum", "mobile");
        if (!phone.isEmpty()) {
            if (!r.p("verifyCode", "code").equals(SMS.get(phone))) {
                return acct(2004, "验证码错误", null);
            }
            SMS.remove(phone);
            return session(BY_PHONE.computeIfAbsent(phone, CloudStub::newUser));
        }
        String openid = r.p("openid", "wxLoginId");
        String wx = r.p("weixin"), qq = r.p("qq");
        if (wx.startsWith("{")) {
            openid = new JSONObject(wx).optString("openid");
        }
        if (qq.startsWith("{")) {
            openid = String.valueOf(bag("qq").get(new JSONObject(qq).optString("access_token")));
        }
        boolean known = bag("wxcode").containsValue(openid) && bag("wxtoken").containsValue(openid) || bag("qq").containsValue(openid);
        if (!known) {
            return acct(103653, "缺少登录参数", null);
        }
        return session(BY_OPENID.computeIfAbsent(openid, k -> newUser("")));
    }

    private static Object verifyToken(Req r) {
        User u = bearer(r);
        return u == null ? acct(1002, "token无效", null) : acct(0, "ok", o("id", u.id, "userId", u.id, "phoneNum", u.phone));
    }

    private static Object refreshToken(Req r) {
        User u = RMEM.get(r.p("token"));
        if (u == null || !empty(r.p("userId")) && !r.p("userId").equals(u.id)) {
            return acct(1002, "token无效", null);
        }
        TOKENS.remove(u.token);
        u.token = hex();
        TOKENS.put(u.token, u);
        return acct(0, "ok", o("TOKEN", o("value", u.token)));
    }

    private static Object logout(Req r) {
        User u = bearer(r);
        if (u != null) {
            TOKENS.remove(u.token);
            RMEM.remove(u.rmem);
        }
        return acct(u == null ? 1003 : 0, u == null ? "未登录" : "已退出", null);
    }

    private static Object userScore(Req r) {
        User u = bearer(r);
        return u == null ? acct(1002, "token无效", null) : o("code", 0, "message", o("score", u.score));
    }

    private static Object userInfo(Req r) {
        User u = BY_PHONE.get(r.p("phoneNum"));
        if (u == null) {
            u = user(r);
        }
        if (u == null) {
            return acct(2021, "用户不存在", null);
        }
        String[] t = tts(u.tts);
        JSONObject j = o("code", 0, "message", "ok", "userId", u.id, "phoneNum", u.phone, "userCreateTime", String.valueOf(u.created),
                "userDeviceList", u.devices, "deviceInfo", new JSONArray(),
                "tts", o("ttsSpeaker", t[1], "useTtsResName", t[2], "ttsMode", "0", "ttsSpeed", "1.0", "ttsVolume", "80"));
        if (!u.background.isEmpty()) {
            set(j, "background", o("resourceId", u.background));
        }
        return j;
    }

    private static Object carInfo(Req r) {
        User u = bearer(r);
        if (u == null) {
            return acct(1002, "token无效", null);
        }
        List<JSONObject> cars = list("car", u.id);
        String vin = r.p("vin");
        if (r.method.equals("DELETE")) {
            JSONObject car = byId(cars, "vin", vin);
            return car != null && cars.remove(car) ? acct(0, "删除成功", null) : acct(2001, "没有该车辆", null);
        }
        if (r.method.equals("POST")) {
            if (vin.length() != 17) {
                return acct(101, "车架号不正确", null);
            }
            JSONObject car = byId(cars, "vin", vin);
            if (car == null) {
                cars.add(car = o("id", next("car"), "vin", vin));
            }
            for (String k : new String[]{"cjmc", "cx", "engineNum", "scnf", "xsmc"}) {
                set(car, k, r.p(k));
            }
            return acct(0, "保存成功", car);
        }
        return acct(0, new JSONArray(cars).toString(), cars);
    }

    private static Object bindDevice(Req r) {
        User u = user(r);
        if (u == null) {
            return lite("01", "用户不存在", null);
        }
        JSONObject d = r.json == null ? o() : r.json;
        d.remove("userId");
        JSONObject kind = byId(objects(((JSONObject) supportedDevices(r)).optJSONArray("deviceList")), "deviceType", r.p("deviceType"));
        set(d, "equipModel", kind != null ? kind.optString("equipModel") : r.p("equipModel", "deviceType"));
        u.devices.remove(byId(u.devices, "deviceType", r.p("deviceType")));
        u.devices.add(d);
        return lite("00", "绑定成功", null);
    }

    private static Object modifyDevice(Req r) throws JSONException {
        User u = user(r);
        JSONObject d = u == null ? null : byId(u.devices, "deviceType", r.p("deviceType"));
        if (d == null || r.json == null) {
            return lite("01", "设备未绑定", null);
        }
        for (Iterator<String> it = r.json.keys(); it.hasNext(); ) {
            String k = it.next();
            d.put(k, r.json.get(k));
        }
        return lite("00", "修改成功", null);
    }

    private static Object unbindDevice(Req r) {
        User u = user(r);
        JSONObject d = u == null ? null : byId(u.devices, "deviceType", r.p("deviceType"));
        return d != null && u.devices.remove(d) ? lite("00", "解绑成功", null) : lite("01", "设备未绑定", null);
    }

    // ---- WeChat (plain sign-in stand-in) ----------------------------------------------------------------------

    private static Object wxAccessToken(Req r) {
        // Only the code is checked here: appid, secret and grant_type are never read. WeChat's
        // endpoint also requires appid, secret and grant_type=authorization_code, and it rejects a
        // wrong appid or secret.
        Object openid = bag("wxcode").get(r.p("code"));
        if (openid == null || bag("wxtoken").containsValue(openid)) {
            return o("errcode", 40029, "errmsg", "invalid code");
        }
        String token = hex();
        bag("wxtoken").put(token, openid);
        return o("access_token", token, "expires_in", 7200, "refresh_token", hex(), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "u" + openid);
    }

    private static Object wxUserInfo(Req r) {
        Object openid = bag("wxtoken").get(r.p("access_token"));
        if (openid == null || !openid.equals(r.p("openid"))) {
            return o("errcode", 40001, "errmsg", "invalid credential");
        }
        // The profile is made from the openid: the nickname from its last four characters and the
        // picture from its hash code. WeChat returns the user's own profile. The lang argument,
        // which WeChat accepts, is ignored here.
        String s = openid.toString();
        return o("openid", s, "nickname", "微信用户" + s.substring(s.length() - 4), "sex", 0, "province", "", "city", "",
                "headimgurl", "http://cdn.example/img/" + Math.abs(s.hashCode() % 1000) + ".png", "unionid", "u" + s);
    }

    // ---- lite/meebot services ---------------------------------------------------------------------------------

    private static Object addresses(Req r) {
        User u = user(r);
        if (u == null) {
            return lite("03", "token无效", null);
        }
        List<JSONObject> l = list("addr", u.id);
        String op = r.path.substring(r.path.lastIndexOf('/') + 1);
        JSONObject a = byId(l, "id", r.p("id"));
        switch (op) {
            case "item":
                return l.isEmpty() ? lite("01", "没有数据", new JSONArray()) : lite("00", "ok", l);
            case "add":
                l.add(a = o("id", next("addr")));
                break;
            case "del":
                return a != null && l.remove(a) ? lite("00", "ok", null) : lite("01", "没有该地址", null);
            default:
                if (a == null) {
                    return lite("01", "没有该地址", null);
                }
        }
        for (String k : new String[]{"name", "address", "alias", "favorite", "latitude", "longitude", "lastUpdateTime"}) {
            set(a, k, r.p(k));
        }
        return lite("00", "ok", a);
    }

    private static Object settings(Req r) {
        User u = user(r);
        String key = u != null ? u.id : r.p("userId");
        if (key.isEmpty()) {
            return lite("01", "缺少用户", null);
        }
        JSONObject s = (JSONObject) bag("settings").get(key);
        if (r.path.endsWith("addOrModify")) { // setInfo "key:value,key:value" updates the keys it names
            s = s == null ? o("userId", key) : s;
            for (String kv : r.p("setInfo").split(",(?=\\w+:)")) {
                int i = kv.indexOf(':');
                if (i > 0) {
                    set(s, kv.substring(0, i), kv.substring(i + 1));
                }
            }
            bag("settings").put(key, s);
            return lite("00", "ok", null);
        }
        return s == null ? lite("01", "没有数据", null) : lite("00", "ok", s);
    }

    private static final String[][] THEMES = {{"role-001", "经典小觅"}, {"role-002", "萌萌小觅"}};

    private static Object themes(Req r) {
        User u = user(r);
        List<JSONObject> l = new ArrayList<>();
        for (String[] t : THEMES) {
            l.add(o("resourceId", t[0], "name", t[1], "selected", u != null && u.background.equals(t[0])));
        }
        return lite("00", "ok", o("backgrounds", l));
    }

    private static Object chooseTheme(Req r) {
        User u = user(r);
        String id = r.p("resourceId");
        for (String[] t : THEMES) {
            if (u != null && t[0].equals(id)) {
                u.background = id;
                return lite("00", "ok", null);
            }
        }
        return lite("01", u == null ? "用户不存在" : "没有该主题", null);
    }

    private static final String[][] SKILLS = {
            {"1", "导航", "navi", "导航去", "导航去最近的加油站"}, {"1", "路况", "traffic", "前方路况", "前方路况怎么样"},
            {"1", "限行", "traffic", "今天限行", "今天限行尾号是多少"}, {"2", "音乐", "music", "我想听", "我想听周末的歌"},
            {"2", "电台", "music", "打开电台", "打开新闻电台"}, {"2", "声音广场", "voice", "打开声音广场", "打开声音广场"},
            {"3", "天气", "life", "天气", "明天北京天气怎么样"}, {"3", "电话", "phone", "打电话给", "打电话给小明"},
            {"3", "问答", "qa", "我教你", "我教你说一句话"}, {"4", "车况", "obd", "车况检测", "检测一下车况"},
            {"4", "油耗", "obd", "油耗", "最近油耗多少"}};
    private static final String[] SKILL_CATS = {"导航出行", "音乐娱乐", "生活服务", "车辆助手"};

    private static Object skillCats(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < SKILL_CATS.length; i++) {
            l.add(o("catagoryId", i + 1, "catagoryName", SKILL_CATS[i], "viewCount", bag("catview").getOrDefault(String.valueOf(i + 1), 0)));
        }
        return lite("00", "ok", l);
    }

    private static Object skills(Req r) {
        int cat = r.i("categoryId", 0), num = Math.max(r.i("pageNum", 1), 1), size = r.i("pageSize", 10);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < SKILLS.length; i++) {
            String[] s = SKILLS[i];
            if (cat <= 0 || s[0].equals(String.valueOf(cat))) {
                l.add(o("id", i + 1, "catagoryId", Integer.parseInt(s[0]), "name", s[1], "skillType", s[2], "entryTerms", s[3],
                        "demo", s[4], "iconUrl", "http://cdn.example/img/" + (500 + i) + ".png",
                        "viewCount", bag("skillview").getOrDefault(String.valueOf(i + 1), 0)));
            }
        }
        return lite("00", "ok", o("currentCount", l.size(), "pageNum", num, "pageSize", size, "data", page(l, num, size, false)));
    }

    private static Object skillViewed(Req r, String kind, String idName) {
        Map<String, Object> m = bag(kind);
        String id = r.p(idName);
        m.put(id, (Integer) m.getOrDefault(id, 0) + 1);
        return lite("00", "ok", null);
    }

    private static final String[][] ADS = {{"adv-1", "新用户福利", "1", "https://www.vendor.example", "3"},
            {"adv-2", "车载音乐季", "2", "lanrovio://music", "2"}, {"adv-3", "安全驾驶提醒", "1", "https://www.vendor.example", "5"}};

    private static Object ads(Req r) {
        String who = user(r) != null ? user(r).id : r.p("userid", "userId");
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < ADS.length; i++) {
            String[] a = ADS[i];
            int shown = count("advshow", who, i), max = Integer.parseInt(a[4]);
            if (shown < max && count("advclose", who, i) == 0) {
                l.add(o("id", String.valueOf(i + 1), "advId", a[0], "advName", a[1], "advImg", "http://cdn.example/img/" + (700 + i) + ".png",
                        "action", o("type", Integer.parseInt(a[2]), "uri", a[3]), "showTimes", max, "showedTimes", shown,
                        "clickNum", count("advclick", who, i)));
            }
        }
        return lite("00", "ok", o("advs", l));
    }

    /** Events of this user for ad i, reported under its advId or its list id. */
    private static int count(String kind, String who, int i) {
        return (Integer) bag(kind).getOrDefault(who + ADS[i][0], 0) + (Integer) bag(kind).getOrDefault(who + (i + 1), 0);
    }

    private static Object adEvent(Req r, String kind) {
        String who = user(r) != null ? user(r).id : r.p("userid", "userId");
        JSONArray ids = r.json == null ? null : r.json.optJSONArray("ids");
        List<String> l = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            l.add(ids.optString(i));
        }
        if (ids == null) {
            l.add(r.p("id", "advId"));
        }
        for (String id : l) {
            bag(kind).put(who + id, (Integer) bag(kind).getOrDefault(who + id, 0) + 1);
        }
        return lite("00", "ok", null);
    }

    private static final String[][] BANNERS = {{"安全驾驶，从我做起", "https://www.vendor.example"}, {"语音助手新技能", "https://www.vendor.example"}};

    private static Object banners(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < BANNERS.length; i++) {
            l.add(o("bannerId", String.valueOf(i + 1), "title", BANNERS[i][0], "action", o("uri", BANNERS[i][1]), "img", "http://cdn.example/img/" + (800 + i) + ".png"));
        }
        return chat("0", "ok", o("count", l.size(), "banners", l));
    }

    /** The activation check: always refuses (isLimit "1"). */
    private static Object config(Req r) {
        return chat("0", "ok", o("hasActivity", BANNERS.length > 0 ? "1" : "0", "isLimit", "1"));
    }

    private static final int APP_VERSION = 300, REMINDER = 1;
    private static final String APP = "lite-3.0.0";

    private static Object versionReminder(Req r) {
        User u = user(r);
        String who = u != null ? u.id : r.p("deviceId");
        int vers = r.i("versionCode", r.i("vers", r.i("version", 0)));
        if (vers >= APP_VERSION || bag("reminded").containsKey(who)) {
            return lite("01", "已是最新版本", null);
        }
        return lite("00", "ok", o("versionReminderId", REMINDER, "title", "发现新版本 3.0.0", "des", "语音和导航体验优化",
                "downUrl", "http://upgrade.example/upgrade/files/" + APP + ".apk"));
    }

    private static Object versionReport(Req r) {
        User u = user(r);
        if (r.i("versionReminderId", 0) != REMINDER) {
            return lite("01", "没有该提醒", null);
        }
        bag("reminded").put(u != null ? u.id : r.p("deviceId"), r.p("versionReminderId"));
        return lite("00", "ok", null);
    }

    private static final String[][] TTS = {{"ddf4c178838943e295a6c2bcaf919678", "zhilingf", "女神小玲", "0"},
            {"a3c2f1e6b8d94b7e9f0a1c2d3e4f5a6b", "xijunm", "暖男小军", "0"}, {"b7d1e2f3a4c54d6e8f9a0b1c2d3e4f5a", "lucyf", "萌妹露西", "6.00"}};

    private static String[] tts(String id) {
        for (String[] t : TTS) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return TTS[0];
    }

    private static Object ttsList(Req r) {
        User u = user(r);
        List<JSONObject> free = new ArrayList<>(), paid = new ArrayList<>();
        for (String[] t : TTS) {
            (t[3].equals("0") ? free : paid).add(o("ttsId", t[0], "ttsSpeaker", t[1], "ttsName", t[2], "price", t[3], "type", "1",
                    "status", t[3].equals("0") ? "1" : "0", "ttsMode", "0", "ttsSpeed", "1.0", "ttsVolume", "80",
                    "auditionUrl", "http://cdn.example/media/" + (900 + free.size() + paid.size()) + ".wav"));
        }
        String[] cur = tts(u == null ? "" : u.tts);
        return o("code", "0", "msg", "ok", "data", o("userId", u == null ? "" : u.id, "useTtsResID", cur[0], "useTtsResName", cur[2],
                "defaul", free, "purcharged", new JSONArray(), "needPurcharge", paid));
    }

    /** The speaker packs (tts-config.example): the config lists one zip per speaker, each holding its speaker's .bin. */
    private static Object ttsPack(Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        JSONArray config = new JSONArray();
        for (String[] t : TTS) {
            byte[] zip = pkg(t[1] + ".zip", t[1]);
            if (name.equals(t[1] + ".zip")) {
                r.type = "application/zip";
                return zip;
            }
            config.put(o("ttsId", t[0], "ttsInfo", o("speaker", t[1], "name", t[1], "url", r.authority + "/compressed_file/" + t[1] + ".zip",
                    "length", zip.length, "md5", String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))),
                    "ttsSpeed", "1.0")));
        }
        return name.equals("ttsConfig.json") ? config : null;
    }

    private static Object ttsSelect(Req r) {
        User u = user(r);
        String[] t = tts(r.p("ttsId"));
        if (u == null || !t[0].equals(r.p("ttsId")) || !t[3].equals("0")) {
            return lite("01", u == null ? "用户不存在" : "音色不可用", null);
        }
        u.tts = t[0];
        return lite("00", "ok", null);
    }

    // ---- voice square -----------------------------------------------------------------------------------------

    private static Object voices(Req r) {
        long from = r.i("id", 0);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : list("voice", "")) {
            if (v.optLong("voiceId") >= from) {
                l.add(v);
            }
        }
        return lite("00", "ok", o("voiceItems", page(l, r.i("pageNum", 1), r.i("pageSize", 20), false), "total", l.size()));
    }

    private static Object voiceUpload(Req r) {
        String phone = r.p("phone");
        if (r.file == null || phone.isEmpty()) {
            return lite("01", "缺少语音文件或用户", null);
        }
        int id = next("voice");
        bag("voicefile").put(String.valueOf(id), r.file);
        String nick = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        // the fields as the app's list reads them: audioUrl = sender's name, nickname = place, description = picture,
        // avatarUrl = the sound, playCount = its length in seconds, type "0" = a woman's voice
        list("voice", "").add(o("voiceId", id, "title", nick + "的声音", "audioUrl", nick, "nickname", dec(r.p("address")),
                "avatarUrl", "http://api.server.example/meebot/voice/file/" + id, "createTime", System.currentTimeMillis(),
                "description", "http://cdn.example/img/" + (id % 1000) + ".png", "playCount", r.i("voiceLength", 0),
                "duration", r.i("voiceLength", 0), "type", r.p("sex").equals("0") ? "0" : "1", "tag", r.p("sex").equals("0") ? "女" : "男",
                "likeCount", 0, "hidden", false, "liked", false));
        UPLOADS.add(r.path + " " + r.p("voiceFile") + " " + r.file.length);
        return lite("00", "ok", o("voiceId", id));
    }

    private static Object voiceLike(Req r) {
        JSONObject v = byId(list("voice", ""), "voiceId", r.p("voiceId"));
        if (v == null || r.p("phone").isEmpty()) {
            return lite("01", "没有该声音", null);
        }
        Set<Integer> likers = ints("like", r.p("voiceId"));
        likers.add(r.p("phone").hashCode());
        set(v, "likeCount", likers.size());
        return lite("00", "ok", o("likeCount", likers.size()));
    }

    private static Object voiceFile(Req r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        JSONObject v = byId(list("voice", ""), "voiceId", id);
        if (v == null) {
            return null;
        }
        r.type = "audio/mpeg";
        return bag("voicefile").get(id);
    }

    // ---- dialog training (chat.example) -----------------------------------------------------------------------

    private static Object qa(Req r) {
        String who = user(r) != null ? user(r).id : r.p("userId");
        if (who.isEmpty()) {
            return chat("1", "缺少用户", null);
        }
        List<JSONObject> l = list("qa", who);
        List<JSONObject> items = objects(r.json == null ? null : r.json.optJSONArray("QAs"));
        if (r.path.endsWith("upload")) {
            // an item changes the record it names (by its record id, else by its original question); one that names
            // none adds a record; empty new texts keep the original ones
            for (JSONObject in : items) {
                String id = in.optString("recordId_q"), original = in.optString("question_original");
                JSONObject qa = id.isEmpty() ? null : byId(l, "recordId_q", id);
                if (qa == null && !original.isEmpty()) {
                    qa = byId(l, "question", original);
                }
                if (qa == null) {
                    l.add(qa = o("qaId", String.valueOf(next("qa")), "recordId_q", id, "status", 1, "videoUrl", ""));
                }
                set(qa, "question", in.optString("question").isEmpty() ? original : in.optString("question"));
                set(qa, "answer", in.optString("answer").isEmpty() ? in.optString("answer_original") : in.optString("answer"));
                set(qa, "timestamp", System.currentTimeMillis());
            }
            return chat("0", "ok", null);
        }
        if (r.path.endsWith("delete")) {
            int n = 0;
            for (JSONObject in : items) {
                n += l.remove(byId(l, "qaId", in.optString("qaId"))) ? 1 : 0;
            }
            return n == items.size() && n > 0 ? chat("0", "ok", null) : chat("2", "没有该问答", null);
        }
        int index = r.i("pageindex", -1), count = r.i("pagecount", -1);
        return chat("0", "ok", o("userId", who, "count", l.size(), "pageindex", index, "pagecount", count,
                "totalpage", count > 0 ? (l.size() + count - 1) / count : 1, "QAs", page(l, index, count, true)));
    }

    // ---- music ------------------------------------------------------------------------------------------------

    private static final String[][] SONGS = {
            {"晴天小路", "林一", "城市日记", "流行"}, {"夜车", "林一", "城市日记", "流行"}, {"海风", "苏北", "远方", "民谣"},
            {"山谷回声", "苏北", "远方", "民谣"}, {"引擎轰鸣", "铁轨乐队", "公路", "摇滚"}, {"高速之歌", "铁轨乐队", "公路", "摇滚"},
            {"月光电台", "周末", "慢时光", "轻音乐"}, {"雨后", "周末", "慢时光", "轻音乐"}, {"回家", "林一", "城市日记", "流行"},
            {"北方的雪", "苏北", "远方", "民谣"}, {"隧道", "铁轨乐队", "公路", "摇滚"}, {"清晨", "周末", "慢时光", "轻音乐"}};
    private static final String[][] LISTS = {{"hot", "热歌榜"}, {"new", "新歌榜"}};

    private static String dev(Req r) {
        String d = r.p("deviceId", "device_id", "deviceid", "uuid", "userId");
        return d.isEmpty() ? "-" : d;
    }

    private static int plays(int id) {
        return (Integer) bag("plays").getOrDefault(String.valueOf(id), 0);
    }

    private static JSONObject song(int i, String dev) {
        String[] s = SONGS[i];
        int id = 1001 + i;
        return o("id", id, "audioId", id, "audioName", s[0], "name", s[0], "hostNameList", s[1], "albumName", s[2], "style", s[3],
                "cover", "http://cdn.example/img/" + id + ".png", "playurl", "http://cdn.example/media/" + id + ".wav",
                "duration", 150 + 13 * i, "playCount", plays(id), "collection", ints("collection", dev).contains(id) ? 1 : 0);
    }

    /** Songs not blacklisted on this device whose fields contain the given terms, by plays or newest first. */
    private static List<JSONObject> songs(Req r, String style, String album, String term, boolean newest) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < SONGS.length; i++) {
            String[] s = SONGS[i];
            if (!ints("black", dev(r)).contains(1001 + i) && (style == null || s[3].equals(style)) && (album == null || s[2].equals(album))
                    && (term == null || String.join("|", s).contains(term))) {
                l.add(song(i, dev(r)));
            }
        }
        l.sort(Comparator.comparingInt((JSONObject j) -> newest ? -j.optInt("id") : -j.optInt("playCount")));
        return l;
    }

    private static List<String> distinct(int column) {
        List<String> l = new ArrayList<>();
        for (String[] s : SONGS) {
            if (!l.contains(s[column])) {
                l.add(s[column]);
            }
        }
        return l;
    }

    private static Object recommend(Req r) {
        List<JSONObject> l = songs(r, null, null, null, false);
        return o("status", 2000, "requestId", r.p("requestId"), "data", page(l, 1, r.i("size", 10), false));
    }

    private static Object search(Req r) {
        List<JSONObject> l = new ArrayList<>();
        String[] keys = {"audioName", "hostName", "albumName", "style"};
        for (JSONObject s : songs(r, null, null, null, false)) {
            boolean match = true;
            for (String k : keys) {
                match &= s.optString(k.equals("hostName") ? "hostNameList" : k).contains(r.p(k));
            }
            if (match) {
                l.add(s);
            }
        }
        return o("status", 2000, "requestId", r.p("requestId"), "data", l);
    }

    private static Object attr(Req r) {
        String d = dev(r);
        for (JSONObject a : objects(r.arr)) {
            int id = a.optInt("audioId");
            for (String k : new String[]{"black", "collection", "cached", "totalListenTime"}) {
                if (a.has(k) && (a.optInt(k) > 0 || k.equals("totalListenTime"))) {
                    ints(k, d).add(id);
                } else if (a.has(k)) {
                    ints(k, d).remove(id);
                }
            }
        }
        List<JSONObject> black = new ArrayList<>();
        for (int id : ints("black", d)) {
            black.add(song(id - 1001, d));
        }
        return o("status", 2000, "requestId", r.p("requestId"), "data", black);
    }

    private static Object hotList(Req r) {
        String ctype = r.p("ctype");
        List<JSONObject> l = new ArrayList<>();
        for (String[] list : LISTS) {
            List<JSONObject> s = songs(r, null, null, null, list[0].equals("new"));
            if (ctype.equals(list[0])) {
                return o("status", 2000, "data", page(s, r.i("pageIndex", 1), r.i("pageCount", 20), false));
            }
            int plays = 0;
            for (JSONObject j : s) {
                plays += j.optInt("playCount");
            }
            l.add(o("listName", list[1], "ctype", list[0], "coverImgUrl", "http://cdn.example/img/" + (600 + l.size()) + ".png",
                    "playCount", plays, "playList", page(s, 1, 10, false)));
        }
        return o("status", ctype.isEmpty() || ctype.equals("HOT_LIST_NAME") ? 2000 : 2012, "data", l);
    }

    private static Object menus(Req r) {
        List<JSONObject> l = new ArrayList<>();
        List<String> styles = distinct(3);
        for (int i = 0; i < styles.size(); i++) {
            int plays = 0;
            for (JSONObject j : songs(r, styles.get(i), null, null, false)) {
                plays += j.optInt("playCount");
            }
            l.add(o("id", i + 1, "name", styles.get(i) + "精选", "coverImgUrl", "http://cdn.example/img/" + (650 + i) + ".png",
                    "playCount", plays, "subscribedCount", 0));
        }
        return o("status", 2000, "data", page(l, r.i("page", 1), r.i("size", 20), false));
    }

    private static Object menuContent(Req r) {
        List<String> styles = distinct(3);
        int id = r.i("id", 0);
        if (id < 1 || id > styles.size()) {
            return o("status", 2012, "data", new JSONArray());
        }
        return o("status", 2000, "data", page(songs(r, styles.get(id - 1), null, null, false), r.i("page", 1), r.i("size", 20), false));
    }

    private static JSONObject track(JSONObject s) {
        return o("id", s.optInt("id"), "title", s.optString("audioName"), "duration", s.optInt("duration"),
                "announcer", o("nickname", s.optString("hostNameList")), "play_info", o("play_32", o("url", s.optString("playurl")), "play_64", o("url", s.optString("playurl")),
                        "play_64_m4a", o("url", s.optString("playurl"))));
    }

    private static Object xmlyAlbums(Req r) {
        List<JSONObject> l = new ArrayList<>();
        List<String> albums = distinct(2);
        for (int i = 0; i < albums.size(); i++) {
            int plays = 0;
            for (JSONObject j : songs(r, null, albums.get(i), null, false)) {
                plays += j.optInt("playCount");
            }
            l.add(o("id", 2001 + i, "title", albums.get(i), "play_count", plays,
                    "cover", o("middle", o("url", "http://cdn.example/img/" + (2001 + i) + ".png"))));
        }
        int offset = r.i("offset", 0), limit = r.i("limit", 20);
        return o("status", 2000, "data", o("items", l.subList(Math.min(offset, l.size()), Math.min(offset + limit, l.size())), "total_count", l.size()));
    }

    private static Object xmlyTracks(Req r) {
        List<String> albums = distinct(2);
        int album = r.i("id", 0) - 2001;
        Set<String> ids = new HashSet<>(java.util.Arrays.asList(r.p("ids").split(",")));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : songs(r, null, album >= 0 && album < albums.size() ? albums.get(album) : null, null, false)) {
            if (r.p("ids").isEmpty() || ids.contains(s.optString("id"))) {
                l.add(track(s));
            }
        }
        int offset = r.i("offset", 0), limit = r.i("limit", 20);
        l = l.subList(Math.min(offset, l.size()), Math.min(offset + limit, l.size()));
        return o("status", 2000, "data", o("result", l, "tracks", l, "total_count", l.size()));
    }

    private static Object qplayRanks(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (String[] list : r.path.endsWith("radiostation") ? new String[][]{{"1", "新闻电台"}, {"2", "音乐电台"}} : LISTS) {
            l.add(o("topId", list[0], "topName", list[1], "radioId", list[0], "radioName", list[1]));
        }
        return o("code", "00", "message", "ok", "items", l);
    }

    // ---- Ximalaya open API (api.ximalaya.com): an album per album name, a category per style ------------------

    static {
        ROUTES.put("oauth2/secure_access_token", CloudStub::xmlyToken);
        ROUTES.put("openapi-smart-device-api/*", CloudStub::xmlyOpen);
    }

    private static Object xmlyToken(Req r) {
        // Here sig only has to be non-empty, and client_id is not matched to any app. The Ximalaya
        // open platform checks the signature against the app's secret.
        if (!"client_credentials".equals(r.p("grant_type")) || r.p("client_id").isEmpty() || r.p("sig").isEmpty()) {
            return o("error", "206", "message", "invalid client");
        }
        return o("access_token", hex(), "expires_in", 7200);
    }

    private static Object xmlyOpen(Req r) {
        // Any non-empty access_token passes, because the tokens xmlyToken hands out are never
        // stored, and sig is not verified. Ximalaya's open API rejects tokens it did not issue or
        // that have expired.
        if (r.p("access_token").isEmpty() || r.p("sig").isEmpty()) {
            return o("error", "206", "message", "no access token");
        }
        String[] seg = r.path.replaceFirst(".*openapi-smart-device-api/", "").split("/");
        if (seg[0].equals("play-records")) {
            return o("count", keep(r, "xmlyplay", dev(r)));
        }
        List<String> albums = distinct(2), styles = distinct(3);
        List<JSONObject> items = new ArrayList<>();
        boolean tracks = seg[0].equals("albums") && seg.length > 2, cat = seg[0].equals("album-categories") && seg.length > 2;
        if (seg[0].equals("ranks") && seg.length > 1) {
            for (int i = 0; i < albums.size(); i++) {
                List<JSONObject> in = songs(r, null, albums.get(i), null, false);
                items.add(o("id", 2001 + i, "title", albums.get(i), "nickname", in.isEmpty() ? "" : in.get(0).optString("hostNameList"),
                        "cover_middle", "http://cdn.example/img/" + (2001 + i) + ".png", "plays", in.size()));
            }
            items.sort(Comparator.comparingInt((JSONObject j) -> -j.optInt("plays")));
            return o("rank_items", items);
        }
        if (!tracks && !cat && !seg[0].equals("search") && !seg[0].equals("recommendations-vehicle")) {
            return null;
        }
        for (int i = 0; i < albums.size(); i++) {
            List<JSONObject> in = songs(r, cat ? styles.get(Integer.parseInt(seg[1]) % styles.size()) : null, albums.get(i),
                    seg[0].equals("search") ? r.p("q") : null, false);
            if (tracks && seg[1].equals(String.valueOf(2001 + i))) {
                for (JSONObject s : in) {
                    JSONObject t = track(s);
                    set(t, "album_id", 2001 + i);
                    items.add(t);
                }
            } else if (!tracks && !in.isEmpty()) {
                items.add(o("id", 2001 + i, "title", albums.get(i), "announcer", o("nickname", in.get(0).optString("hostNameList")),
                        "play_count", in.size(), "cover", o("middle", o("url", "http://cdn.example/img/" + (2001 + i) + ".png"))));
            }
        }
        int offset = r.i("offset", 0), limit = r.i("limit", 20);
        return o("items", items.subList(Math.min(offset, items.size()), Math.min(offset + limit, items.size())), "total_count", items.size());
    }

    // ---- media files (cdn.example, music.163.com) -------------------------------------------------------------

    private static Object media(Req r) {
        String id = r.p("id").isEmpty() ? r.path.substring(r.path.lastIndexOf('/') + 1) : r.p("id");
        id = id.replaceAll("\\..*", "");
        bag("plays").put(id, plays(Integer.parseInt(id.replaceAll("\\D", "0"))) + 1);
        // Every id gets the same second of 8-bit mono silence as a WAV: 8000 samples at 8000 Hz,
        // each set to 128, the zero level for unsigned 8-bit samples. music.163.com's outer url
        // serves the song's own audio instead.
        int n = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        r.type = "audio/wav";
        return b.array();
    }

    private static Object image(Req r) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = r.path.hashCode() & 0xffffff;
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, color);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        r.type = "image/png";
        return b.toByteArray();
    }

    // ---- weather and traffic (www.service.example, www.traffic-service.example) -------------------------------

    private static final String[] WEATHER = {"00", "01", "02", "03", "07", "08", "14", "18", "53"};
    private static final String[] LIMIT_CITIES = {"北京", "天津", "成都", "杭州", "兰州", "长春"};

    private static Object weather(Req r) {
        String city = r.p("city"), date = r.p("date");
        if (city.isEmpty()) {
            return o("status", 2001, "message", "缺少城市");
        }
        Calendar c = Calendar.getInstance();
        int h = Math.abs((city + date.substring(0, Math.min(8, date.length()))).hashCode());
        int month = date.length() >= 6 ? Integer.parseInt(date.substring(4, 6)) : c.get(Calendar.MONTH) + 1;
        int low = 22 - Math.abs(7 - month) * 4 + h % 5, kinds = month >= 4 && month <= 10 ? 6 : WEATHER.length; // no snow in summer
        return o("status", 2000, "data", new JSONArray().put(o("city", city, "date", date, "temperature", low + "~" + (low + 6 + h % 4),
                "weather", WEATHER[h % kinds], "nightWeather", WEATHER[(h / 7) % kinds])));
    }

    private static Object vehicleLimit(Req r) throws Exception {
        String city = r.p("city");
        if (!java.util.Arrays.asList(LIMIT_CITIES).contains(city)) {
            return o("status", 2012, "message", "该城市不限行");
        }
        Calendar c = Calendar.getInstance();
        String date = r.p("date");
        if (date.length() >= 8) {
            c.setTime(new SimpleDateFormat("yyyyMMdd").parse(date.substring(0, 8)));
        }
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        JSONArray limit = new JSONArray();
        if (day >= 1 && day <= 5) {
            limit.put(String.valueOf(day % 10)).put(String.valueOf((day + 5) % 10));
        }
        return o("status", 2000, "data", o("city", city, "limit", limit));
    }

    private static Object roadCondition(Req r) {
        String place = r.p("roadName", "cityName");
        String where = place.isEmpty() || place.equals("null") ? "前方道路" : place;
        String[] levels = {"畅通", "缓行", "拥堵"};
        int level = Math.abs((where + r.p("latitude", "destLat") + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).hashCode()) % 3;
        return o("status", 2000, "data", new JSONArray().put(o("overview", where + levels[level], "level", level)));
    }

    // ---- ROM and app packages (upgrade.*) ---------------------------------------------------------------------

    private static final String LITE_ROM = "MEEBOT_V1.1.0_20200601", HUD_ROM = "C2BT_V1.3.0", BT2_ROM = "BT2_V2.05", OBD_ROM = "OBD_V1.2.0";

    private static byte[] pkg(String name, String version) throws IOException {
        byte[] cached = (byte[]) bag("pkg").get(name);
        if (cached == null) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(b)) {
                zip.putNextEntry(new ZipEntry(version + ".bin"));
                for (int i = 0; i < 512; i++) {
                    zip.write((version + " block " + i + "\n").getBytes(UTF_8));
                }
            }
            bag("pkg").put(name, cached = b.toByteArray());
        }
        return cached;
    }

    private static JSONObject rom(Req r, String version) throws Exception {
        String name = version + ".zip";
        byte[] zip = pkg(name, version);
        String md5 = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        return o("status", "0", "version", version, "liteRomVer", version, "url", r.authority + "/upgrade/files/" + name, "md5", md5,
                "size", String.valueOf(zip.length), "updateZipName", name, "upgradeType", "1",
                "channel", r.p("lite_channel", "bt_channel", "upgrade_channel"), "description", "修复已知问题，提升稳定性",
                "releaseTime", "2020-06-01", "buy", "");
    }

    private static Object liteConf(Req r) throws Exception {
        String cur = r.p("lite_ver");
        if (cur.isEmpty() || !older(cur, LITE_ROM)) {
            return o("status", "1", "message", "已是最新版本");
        }
        JSONObject j = rom(r, LITE_ROM);
        set(j, "version", "2020-06-01");
        return j;
    }

    private static Object hudConf(Req r) throws Exception {
        String cur = r.p("btrom_ver", "cur_ver");
        if (r.path.endsWith("v1/bthudrom_conf")) {
            return older(cur, HUD_ROM) ? rom(r, HUD_ROM) : o("status", "1", "message", "已是最新版本");
        }
        String latest = r.path.endsWith("bt2rom_conf") ? BT2_ROM : r.path.endsWith("get_conf") ? OBD_ROM : HUD_ROM;
        if (!older(cur, latest)) {
            return o("code", "01", "msg", "已是最新版本");
        }
        JSONObject info = rom(r, latest);
        // the BT2 HUD's app sends "BT2_V" + its version and reads the bare version back
        set(info, "version", latest.replace("BT2_V", ""));
        Object data = r.path.endsWith("get_conf") ? o("OBD", info) : r.path.endsWith("new/bthudrom_conf") ? o("system_firmware", info) : info;
        return o("code", "00", "msg", "ok", "data", data);
    }

    private static Object pkgFile(Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1), version = name.replaceFirst("\\.(zip|apk)$", "");
        r.type = "application/zip";
        return java.util.Arrays.asList(LITE_ROM, HUD_ROM, BT2_ROM, OBD_ROM, APP).contains(version) ? pkg(name, version) : null;
    }

    // ---- Honeywell OBD cloud (obd-cloud.example, ecoauto.honcloud.honeywell.com.cn) ----------------------------

    private static String obdOwner(Req r) {
        String cookie = String.valueOf(r.in.getFirst("Cookie"));
        return (String) bag("obdsession").get(cookie.replaceFirst(".*beegosessionID=([^;]*).*", "$1"));
    }

    private static Object obdLogin(Req r) {
        String device = r.p("DeviceID");
        if (device.isEmpty()) {
            return o("Errcode", "102", "Errmsg", "缺少DeviceID");
        }
        String session = hex();
        bag("obdsession").put(session, device);
        r.out.add("Set-Cookie", "beegosessionID=" + session + "; Path=/; HttpOnly");
        return o("Errcode", "100");
    }

    private static Object obd(Req r) {
        String owner = obdOwner(r);
        if (owner == null) {
            return o("Errcode", "103", "Errmsg", "会话无效");
        }
        List<JSONObject> cars = list("obdcar", owner);
        List<String> obds = st("obd", owner, ArrayList::new);
        String op = r.path.replaceFirst(".*/(user|car)/", ""), vin = r.p("Vin", "VIN");
        JSONObject car = byId(cars, "Vin", vin);
        switch (op) {
            case "obd/bind":
                if (!obds.contains(r.p("ObdName"))) {
                    obds.add(r.p("ObdName"));
                }
                return o("Errcode", "100");
            case "obd/unbind":
                return o("Errcode", obds.remove(r.p("ObdName")) ? "100" : "104");
            case "obd/list":
                return o("Errcode", "100", "List", new JSONArray(obds));
            case "register":
                if (vin.length() != 17) {
                    return o("Errcode", "101", "Errmsg", "VIN不正确");
                }
                String years = "ABCDEFGHJKLMNPRSTVWXY123456789";
                if (car == null) {
                    cars.add(car = o("Vin", vin, "Ssnf", String.valueOf(2010 + Math.max(years.indexOf(vin.charAt(9)), 0)),
                            "PlateNumber", "", "Pp", "", "Cx", "", "LatestDetectTime", ""));
                }
                set(car, "Pl", r.p("PL"));
                set(car, "EngineType", r.p("EngineType", "LX"));
                set(car, "Cllx", r.p("EngineType", "LX"));
                set(car, "EngineNumber", r.p("EngineNumber"));
                return o("Errcode", "100", "Data", car);
            case "modify/info":
                if (car == null) {
                    return o("Errcode", "109", "Errmsg", "没有该车辆");
                }
                String[][] map = {{"NewPL", "Pl"}, {"NewEngineType", "EngineType"}, {"NewEngineType", "Cllx"}, {"NewEngineNumber", "EngineNumber"}};
                for (String[] m : map) {
                    if (!r.p(m[0]).isEmpty()) {
                        set(car, m[1], r.p(m[0]));
                    }
                }
                return o("Errcode", "100", "Data", car);
            case "remove":
                return o("Errcode", car != null && cars.remove(car) ? "100" : "109");
            case "get/carinfo":
                if (vin.isEmpty()) {
                    return o("Errcode", cars.isEmpty() ? "109" : "100", "Data", cars);
                }
                return car == null ? o("Errcode", "109", "Errmsg", "没有该车辆") : o("Errcode", "100", "Data", car);
            default: // get/history/detection
                List<JSONObject> h = list("obdhistory", owner + vin);
                int start = Math.max(r.i("StartIndex", 1), 1), n = r.i("ItemNumber", 10);
                return h.isEmpty() ? o("Errcode", "109", "Errmsg", "没有检测记录")
                        : o("Errcode", "100", "Total", h.size(), "Data", h.subList(Math.min(start - 1, h.size()), Math.min(start - 1 + n, h.size())));
        }
    }

    // Honeywell SDK: the per-car scripts the app runs in a WebView, and the detection upload that it evaluates.
    // The parse script turns an adapter reply into a value (export_<pid>); the fuel script has three models by the
    // PID the car answers: A mass air flow (01 10), B absolute load (01 43), C manifold pressure (01 0B).
    private static final String OBD_JS = "function bytes(d,m){var h=String(d).replace(/[^0-9A-Fa-f]/g,'').toUpperCase(),i=h.indexOf(m);"
            + "if(i<0)return null;var r=[];for(i+=m.length;i+1<h.length&&r.length<4;i+=2)r.push(parseInt(h.substr(i,2),16));return r}"
            + "function pid(d,m,f){var x=bytes(d,m);return x&&x.length?String(f(x)):'NO DATA'}"
            + "function export_010C(d){return pid(d,'410C',function(x){return (x[0]*256+x[1])/4})}"
            + "function export_010D(d){return pid(d,'410D',function(x){return x[0]})}"
            + "function export_0105(d){return pid(d,'4105',function(x){return x[0]-40})}"
            + "function export_0167(d){return pid(d,'4167',function(x){return x[1]-40})}"
            + "function export_010F(d){return pid(d,'410F',function(x){return x[0]-40})}"
            + "function export_0168(d){return pid(d,'4168',function(x){return x[1]-40})}"
            + "function export_0142(d){return pid(d,'4142',function(x){return (x[0]*256+x[1])/1000})}"
            + "function export_ATRV(d){var m=/([0-9.]+)V/.exec(d);return m?m[1]:'NO DATA'}"
            + "function export_ATDPN(d){return String(d).replace(/AT ?DPN|[\\s>]/g,'')}"
            // the VIN from the reply's data lines (a CAN frame's "N:" index dropped), up to the quote-comma-quote after
            // which the app joins another value
            + "function export_0902(d){var l=String(d).split('\",\"')[0].split('\\r'),h='',v='';for(var k=0;k<l.length;k++){"
            + "var x=l[k].replace(/^\\s*[0-9A-F]:|\\s/gi,'');if(/^([0-9A-F]{2})+$/i.test(x)&&x!='0902')h+=x.toUpperCase()}h=h.replace(/49020[1-5]/g,'');"
            + "for(var i=0;i+1<h.length;i+=2){var c=parseInt(h.substr(i,2),16);if(c>47&&c<91)v+=String.fromCharCode(c)}return v.length>17?v.substr(v.length-17):v}";
    private static final String FUEL_JS = OBD_JS
            + "var total=0,last=0,dist=0;function lph(g,pl,x){var rpm=+x[0],maf=g=='A'?+x[2]:g=='B'?+x[2]*pl*rpm/120*1.184/100"
            + ":+x[2]*pl*rpm/120/(8.314*300)*28.97/1000;return maf*3600/(14.7*740)}"
            + "function ins(g){return '[01 0C,01 0D,'+(g=='A'?'01 10':g=='B'?'01 43':'01 0B')+']'}"
            + "function inst(g,pl,x){var l=lph(g,+pl,x),v=+x[1];return String((v>0?l/v*100:l).toFixed(1))}"
            + "function samp(g,vin,pl,now,x){var t=+now;if(last){var h=(t-last)/3600000;total+=lph(g,+pl,x)*h;dist+=(+x[1])*h}last=t;return vin}"
            + "function avg(){return JSON.stringify({totalgas:total.toFixed(2),averagegas:(dist>0?total/dist*100:0).toFixed(1)})}"
            + "function ModelA_Instructions(){return ins('A')}function ModelB_Instructions(){return ins('B')}function ModelC_Instructions(){return ins('C')}"
            + "function ModelA_InstantGasCons(pl){return inst('A',pl,[].slice.call(arguments,1))}"
            + "function ModelB_InstantGasCons(pl){return inst('B',pl,[].slice.call(arguments,1))}"
            + "function ModelC_InstantGasCons(pl){return inst('C',pl,[].slice.call(arguments,1))}"
            + "function ModelA_Sampling(v,pl,n){return samp('A',v,pl,n,[].slice.call(arguments,3))}"
            + "function ModelB_Sampling(v,pl,n){return samp('B',v,pl,n,[].slice.call(arguments,3))}"
            + "function ModelC_Sampling(v,pl,n){return samp('C',v,pl,n,[].slice.call(arguments,3))}"
            + "function ModelA_AverageGasCons(){return avg()}function ModelB_AverageGasCons(){return avg()}function ModelC_AverageGasCons(){return avg()}";

    private static Object obdScript(Req r) {
        if (r.p("CarType").isEmpty()) {
            return o("Errcode", "102", "Errmsg", "缺少CarType");
        }
        return o("Errcode", "100", "Version", "1", "Script", r.path.endsWith("parse") ? OBD_JS : FUEL_JS);
    }

    /** Data bytes after the reply marker of a PID in a raw adapter reply ("01 05\r41 05 7B" gives [0x7B]), or null. */
    private static int[] pidBytes(String raw, String marker) {
        String h = raw.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        int i = h.indexOf(marker);
        if (i < 0 || i + marker.length() + 2 > h.length()) {
            return null;
        }
        i += marker.length();
        int[] b = new int[Math.min(2, (h.length() - i) / 2)];
        for (int k = 0; k < b.length; k++) {
            b[k] = Integer.parseInt(h.substring(i + 2 * k, i + 2 * k + 2), 16);
        }
        return b;
    }

    /** The first reading of a key in a detection array ([{"01 05":"..."}, ...]) that yields a value, or NaN. */
    private static double reading(JSONArray a, String key) {
        for (JSONObject j : objects(a)) {
            String raw = j.optString(key, null);
            if (raw == null || raw.contains("NO DATA")) {
                continue;
            }
            if (key.equals("AT RV") && raw.matches("(?s).*?\\d+(\\.\\d+)?V.*")) {
                return Double.parseDouble(raw.replaceFirst("(?s).*?(\\d+(\\.\\d+)?)V.*", "$1"));
            }
            int[] b = pidBytes(raw, "4" + key.replace(" ", "").substring(1));
            if (b != null && b.length > 0) {
                return key.equals("01 42") && b.length > 1 ? (b[0] * 256 + b[1]) / 1000.0 : b[0] - 40;
            }
        }
        return Double.NaN;
    }

    private static JSONObject grade(double score, String good, String bad) {
        String g = score >= 80 ? "A" : score >= 60 ? "B" : "C";
        return o("Score", String.valueOf((int) score), "Grade", g, "Evaluation", score >= 60 ? good : bad);
    }

    /** Evaluates an uploaded detection from its battery voltages, coolant temperatures and misfire counters. */
    private static Object obdMetadata(Req r) {
        String owner = obdOwner(r);
        if (owner == null || r.json == null) {
            return o("Errcode", "103", "Errmsg", "会话无效");
        }
        JSONObject battery = r.json.optJSONObject("Battery"), coolant = r.json.optJSONObject("Coolant");
        double start = Double.NaN, idle = Double.NaN;
        for (String v : new String[]{"v0", "v1", "v2", "v3"}) {
            for (String key : new String[]{"AT RV", "01 42"}) {
                double x = battery == null ? Double.NaN : reading(battery.optJSONArray(v), key);
                if (Double.isNaN(start) && v.equals("v0")) {
                    start = x;
                } else if (Double.isNaN(idle) && !v.equals("v0")) {
                    idle = x;
                }
            }
        }
        double temp = coolant == null ? Double.NaN : reading(coolant.optJSONArray("idleValue"), "01 05");
        if (Double.isNaN(start) && Double.isNaN(temp)) {
            return o("Errcode", "264", "Errmsg", "检测数据不足");
        }
        double vScore = Double.isNaN(start) ? 60 : Math.max(0, Math.min(100, (start - 11.8) / (12.7 - 11.8) * 100));
        double tScore = Double.isNaN(temp) ? 60 : temp > 105 ? 40 : temp < 70 ? 70 : 95;
        int misfires = 0;
        for (JSONObject j : objects(r.json.optJSONArray("Missfire"))) {
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                int[] b = pidBytes(j.optString(k), "4" + k.replace(" ", "").substring(1));
                misfires += b != null && b.length > 0 ? b[b.length - 1] : 0;
            }
        }
        JSONObject bat = grade(vScore, "电瓶电压正常", "电瓶电压偏低");
        set(bat, "V0 Evaluation", Double.isNaN(start) ? "" : String.format("%.1fV", start));
        set(bat, "V4 Evaluation", Double.isNaN(idle) ? "" : String.format("%.1fV", idle));
        JSONObject miss = grade(misfires == 0 ? 100 : Math.max(0, 90 - 10 * misfires), "无失火", "存在失火");
        JSONObject data = o("Battery", bat, "Coolant", grade(tScore, "水温正常", "水温异常"),
                "Integrated", o("Carbon", "", "Carbon Evaluation", "", "Carbon Grade", "", "Oil Lifetime", "",
                        "Oil Lifetime Evaluation", "", "Oil Lifetime Grade", "", "Power Performace", bat.optString("Grade"),
                        "Safty Performance", miss.optString("Grade")),
                "Missfire", o("PMF", String.valueOf(misfires), "PMF Evaluation", miss.optString("Evaluation"),
                        "PMF Evaluation 1", "", "PMF Grade", miss.optString("Grade")));
        String vin = r.json.optString("Vin");
        list("obdhistory", owner + vin).add(0, o("Vin", vin, "TimeStamp", r.json.optString("TimeStamp"), "Data", data));
        return o("Errcode", "100", "Data", data);
    }

    // Trips: each uploaded driving session is a trip of its user, listed by trace/item and shown by trace/traceDetail.

    private static Object drivingDetails(Req r) {
        if (r.json != null && !r.json.optString("sessionId").isEmpty()) {
            List<JSONObject> trips = list("trip", r.json.optString("userId", r.p("userId")));
            trips.remove(byId(trips, "sessionId", r.json.optString("sessionId")));
            trips.add(0, r.json);
        }
        return upload(r);
    }

    private static JSONObject point(JSONObject p) {
        p = p == null ? new JSONObject() : p;
        return o("name", p.optString("name", p.optString("address")), "lat", (int) (p.optDouble("lat", 0) * 1e6),
                "lng", (int) (p.optDouble("lng", 0) * 1e6));
    }

    private static JSONObject trip(JSONObject s) {
        JSONObject a = point(s.optJSONObject("start")), b = point(s.optJSONObject("end"));
        double la1 = Math.toRadians(a.optInt("lat") / 1e6), la2 = Math.toRadians(b.optInt("lat") / 1e6);
        double dlo = Math.toRadians((b.optInt("lng") - a.optInt("lng")) / 1e6);
        int meters = (int) (6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo))));
        long t0 = s.optLong("startTime"), t1 = s.optLong("endTime");
        int secs = (int) Math.max(0, (t1 - t0) / 1000);
        set(b, "time", t1);
        return o("sessionId", s.optString("sessionId"), "startTime", t0, "endTime", t1, "meters", meters, "useTime", secs,
                "useTimeDemo", (secs >= 3600 ? secs / 3600 + "小时" : "") + secs % 3600 / 60 + "分钟", "startPoint", a, "endPoint", b);
    }

    private static Object traces(Req r) {
        List<JSONObject> trips = list("trip", r.p("userid", "userId")), out = new ArrayList<>();
        int size = r.i("pageSize", 10);
        for (JSONObject s : page(trips, r.i("pageNum", 1), size, false)) {
            out.add(trip(s));
        }
        return svc(r, o("tracesInfos", out, "pageSize", size, "currentCount", out.size()));
    }

    private static Object traceDetail(Req r) {
        JSONObject s = byId(list("trip", r.p("userid", "userId")), "sessionId", r.p("sessionId", "sessionid"));
        if (s == null) {
            return o("status", 2000, "code", "04", "message", "没有该行程");
        }
        JSONObject t = trip(s);
        List<JSONObject> line = new ArrayList<>();
        for (String k : new String[]{"startPoint", "endPoint"}) {
            line.add(o("lat", t.optJSONObject(k).optInt("lat"), "lng", t.optJSONObject(k).optInt("lng"), "traffic", 0));
        }
        int max = (int) Math.max(s.optJSONObject("start") == null ? 0 : s.optJSONObject("start").optDouble("speed", 0),
                s.optJSONObject("end") == null ? 0 : s.optJSONObject("end").optDouble("speed", 0));
        set(t, "maxSpeed", max);
        set(t, "overSpeedTimes", 0);
        set(t, "traces", new JSONArray(line));
        set(t, "speeds", new JSONArray());
        set(t, "event", new JSONArray());
        return svc(r, t);
    }

    // ---- the rest: device registry, HUD check, shop, logs -----------------------------------------------------

    private static Object deviceGenerate(Req r) {
        String id = r.p("deviceId", "deviceid", "uuid", "device_id");
        boolean fresh = !id.isEmpty() && bag("device").put(id, System.currentTimeMillis()) == null;
        return svc(r, o("deviceId", id, "isNew", fresh ? 1 : 0, "count", bag("device").size()));
    }

    private static Object hudCheck(Req r) {
        Object soft = bag("hud").get(r.p("serialNumber"));
        return soft == null ? o("success", false, "errorCode", "101", "errorMsg", "该设备没有认证")
                : o("success", true, "data", o("serialNumber", r.p("serialNumber"), "softType", soft));
    }

    private static Object supportedDevices(Req r) {
        String[][] kinds = {{"0", "1", "Meebot", "bt"}, {"5", "5", "OBD", "spp"}, {"3", "3", "C2-BT1", "ble"}, {"12", "12", "C2-BT2", "ble"}};
        List<JSONObject> l = new ArrayList<>();
        for (String[] k : kinds) {
            l.add(o("equipModel", k[0], "deviceType", Integer.parseInt(k[1]), "deviceName", k[2], "name", k[2], "connMethod", k[3],
                    "category", k[3], "devImgSmall", "http://cdn.example/img/" + (300 + l.size()) + ".png"));
        }
        return o("code", "00", "msg", "ok", "deviceList", l);
    }

    private static Object youzanLogin(Req r) {
        User u = user(r);
        return u == null ? acct(1002, "未登录", null)
                : acct(0, "ok", o("access_token", hex(), "cookie_key", "open_cookie_" + u.id, "cookie_value", hex()));
    }

    private static Object orders(Req r) {
        return o("code", 0, "msg", "ok", "data", o("orderInfo", new JSONArray(), "pageNum", r.i("pageNum", 1),
                "pageSize", r.i("pageSize", 10), "totalCount", 0, "userId", r.p("userId")));
    }

    private static int keep(Req r, String kind, String key) {
        List<JSONObject> l = list(kind, key);
        l.add(r.json != null ? r.json : o("size", r.body.length));
        return l.size();
    }

    static {
        Map<String, Handler> t = ROUTES;
        t.put("account/verify-code", CloudStub::verifyCode);
        t.put("account/user-login", CloudStub::login);
        t.put("account/user-logout", CloudStub::logout);
        t.put("account/verify-token", CloudStub::verifyToken);
        t.put("account/refresh-token", CloudStub::refreshToken);
        t.put("account/user-score", CloudStub::userScore);
        t.put("account/publicversion/user-info", CloudStub::userInfo);
        t.put("account/car-info", CloudStub::carInfo);
        t.put("device/publicversion/updatebindDevice", CloudStub::bindDevice);
        t.put("device/publicversion/updatedeviceInfo", CloudStub::modifyDevice);
        t.put("device/publicversion/unbindmeebot", CloudStub::unbindDevice);
        t.put("device/publicversion/supportedDevices", CloudStub::supportedDevices);
        t.put("device/publicversion/getdevicetype", r -> { // the QR code names a supported device: "<deviceName>-<serial>"
            String code = r.p("barCodeString");
            JSONArray kinds = ((JSONObject) supportedDevices(r)).getJSONArray("deviceList");
            for (int i = 0; i < kinds.length(); i++) {
                JSONObject k = kinds.getJSONObject(i);
                if (code.startsWith(k.getString("deviceName") + "-")) {
                    return o("code", "00", "msg", "ok", "deviceInfo", o("equipModel", k.get("equipModel"), "deviceType", k.get("deviceType"),
                            "deviceName", k.get("deviceName"), "connMethod", k.get("connMethod"), "bleName", code));
                }
            }
            return lite("01", "无法识别该设备", null);
        });
        t.put("drivebehavior", r -> chat("0", "ok", o("count", keep(r, "drive", r.p("userId")))));
        t.put("yz/yz-login", CloudStub::youzanLogin);
        t.put("sns/oauth2/access_token", CloudStub::wxAccessToken);
        t.put("sns/userinfo", CloudStub::wxUserInfo);
        for (String op : new String[]{"item", "add", "update", "del"}) {
            t.put("meebot/address/" + op, CloudStub::addresses);
        }
        t.put("meebot-setInfo/addOrModify", CloudStub::settings);
        t.put("meebot-setInfo/getDetails", CloudStub::settings);
        t.put("background/backgroundInfo", CloudStub::themes);
        t.put("background/devideBackgroundInfo", CloudStub::chooseTheme);
        t.put("meebot-skill/catagory", CloudStub::skillCats);
        t.put("meebot-skill/skillmenu", CloudStub::skills);
        t.put("meebot-skill/uploadCatagoryShow", r -> skillViewed(r, "catview", "categoryId"));
        t.put("meebot-skill/uploadDetailShow", r -> skillViewed(r, "skillview", "skillId"));
        t.put("api/avertisement/clickTimes", r -> adEvent(r, "advclick"));
        t.put("api/avertisement/closeTimes", r -> adEvent(r, "advclose"));
        t.put("api/avertisement/showTimes", r -> adEvent(r, "advshow"));
        t.put("api/avertisement", CloudStub::ads);
        t.put("meebot/banner/item", CloudStub::banners);
        t.put("config/get", CloudStub::config);
        t.put("version-reminder/getDetails", CloudStub::versionReminder);
        t.put("version-reminder/report", CloudStub::versionReport);
        t.put("meebot-ttsRecord/pullTtsResource", CloudStub::ttsList);
        t.put("meebot-ttsRecord/selectTtsRecoder", CloudStub::ttsSelect);
        t.put("meebot-ttsRecord/getTradeUrl", r -> o("code", "01", "msg", "支付服务不可用"));
        t.put("compressed_file/*", CloudStub::ttsPack);
        t.put("order/orderInfo", CloudStub::orders);
        t.put("order/waitPay_orderInfo", CloudStub::orders);
        t.put("meebot/voice/item", CloudStub::voices);
        t.put("meebot/voice/uploadVoice", CloudStub::voiceUpload);
        t.put("meebot/voice/uploadLike", CloudStub::voiceLike);
        t.put("meebot/voice/file/*", CloudStub::voiceFile);
        t.put("user/qa/list", CloudStub::qa);
        t.put("user/qa/upload", CloudStub::qa);
        t.put("user/qa/delete", CloudStub::qa);
        t.put("user/qa/up/dmdata", r -> chat("0", "ok", o("count", keep(r, "dm", r.p("userid")))));
        t.put("audio/recommend", CloudStub::recommend);
        t.put("audio/search", CloudStub::search);
        t.put("audio/upload/attr", CloudStub::attr);
        t.put("audio/v1/hot_list", CloudStub::hotList);
        t.put("audio/v1/hot_menu_list", CloudStub::menus);
        t.put("audio/v1/hot_menu_content", CloudStub::menuContent);
        t.put("xmly/recommendations", CloudStub::xmlyAlbums);
        t.put("xmly/one_key_listen/tracks", CloudStub::xmlyTracks);
        t.put("xmly/tracks", CloudStub::xmlyTracks);
        t.put("xmly/play_records", r -> svc(r, o("count", keep(r, "xmlyplay", dev(r)))));
        t.put("meebot/music/item", CloudStub::qplayRanks);
        t.put("meebot/music/radiostation", CloudStub::qplayRanks);
        t.put("meebot/song/upload", r -> o("code", "00", "message", "ok", "count", keep(r, "qqsong", dev(r))));
        t.put("media/*", CloudStub::media);
        t.put("song/media/outer/url", CloudStub::media);
        t.put("img/*", CloudStub::image);
        t.put("weather/v1/get", CloudStub::weather);
        t.put("traffic/v1/vehicle_limit", CloudStub::vehicleLimit);
        t.put("traffic/v1/road_condition", CloudStub::roadCondition);
        t.put("update_apks/v1/lite_conf", CloudStub::liteConf);
        t.put("update_apks/v1/bthudrom_conf", CloudStub::hudConf);
        t.put("update_apks/v2/new/bthudrom_conf", CloudStub::hudConf);
        t.put("update_apks/v2/bt2rom_conf", CloudStub::hudConf);
        t.put("update_apks/v2/get_conf", CloudStub::hudConf);
        t.put("upgrade/files/*", CloudStub::pkgFile);
        t.put("car_robot/device/register_login", CloudStub::obdLogin);
        for (String op : new String[]{"user/obd/bind", "user/obd/unbind", "user/obd/list", "car/register", "car/modify/info",
                "car/remove", "user/get/carinfo", "car/get/history/detection"}) {
            t.put(op, CloudStub::obd);
        }
        t.put("hud/equipment/checkIsValid", CloudStub::hudCheck);
        t.put("device/generate", CloudStub::deviceGenerate);
        t.put("car/scripts/parse", CloudStub::obdScript);
        t.put("car/scripts/fuelcons", CloudStub::obdScript);
        t.put("car/upload/metadata", CloudStub::obdMetadata);
        t.put("trace/report/drivingDetails", CloudStub::drivingDetails);
        t.put("trace/item", CloudStub::traces);
        t.put("trace/traceDetail", CloudStub::traceDetail);
        for (String up : new String[]{"device/v1/upload/bin", "traffic/v1/upload/log",
                "trace/report/drivingEvent", "traffic/v1/meebot/navTail", "traffic/v1/meebot/navRoadCondition", "device/v1/process"}) {
            t.put(up, CloudStub::upload);
        }
    }

    // The raw OBD logs go to the applog hosts under paths named after the device, user and car; registered last, so
    // this only takes what no other route matched.
    static {
        ROUTES.put("*", r -> r.host.startsWith("applog.") ? upload(r) : null);
    }
}
