// Stand-in for the app's API server (the real backend is not available here).
// A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver): it reads GET query strings, url-encoded and
// multipart POST bodies, checks the sign, and hands the call to Routes. It also serves files (placeholder images,
// uploads, a generated APK with Range support) and a few calls for tests under __standin/.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    static final int DEFAULT_PORT = 18089;
    static final String PING_ANSWER = "k3-standin";
    /** Size of the generated APK of Upgrade/check (4 MiB). */
    static final int APK_SIZE = 4 << 20;

    /** One server per class loader; Robolectric's sandboxes reach the one that runs through HTTP instead. */
    private static HttpServer server;
    private static final Object LOCK = new Object();
    private static Store store;
    private static String baseUrl;
    private static Path dataDir;
    private static byte[] placeholderPng;
    private static byte[] apk;
    private static final boolean LOG = Boolean.getBoolean("k3.serverLog");

    private StubServer() {
    }

    /** Runs the server alone: port from -Dk3.port, or from -Dk3.baseUrl, default 18089. */
    public static void main(String[] args) throws IOException {
        String port = System.getProperty("k3.port");
        start(port != null ? Integer.parseInt(port) : configuredPort());
        System.out.println("stand-in API server at " + baseUrl + " (data from " + dataDir + ")");
    }

    /**
     * For tests: starts the server once per JVM on the port of -Dk3.baseUrl (surefire passes it) and returns its
     * base URL. Robolectric loads this class again in each sandbox, so when the port already answers this server's
     * ping, that server is reused.
     */
    public static String ensureStarted() {
        int port = configuredPort();
        // System properties are one object per JVM, shared by every class loader
        synchronized (System.getProperties()) {
            String url = "http://127.0.0.1:" + port + "/";
            if (server == null && !PING_ANSWER.equals(fetch("GET", url + "__standin/ping"))) {
                try {
                    start(port);
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
                }
            }
            return url;
        }
    }

    /** For tests: puts the store back to the seed data (drops registered users, follows, codes, records...). */
    public static void reset() {
        fetch("POST", ensureStarted() + "__standin/reset");
    }

    /** For tests: the last SMS code sent to this mobile (User/GetVlCode), or null. */
    public static String lastCode(String mobile) {
        String code = fetch("GET", ensureStarted() + "__standin/code?mobile=" + encode(mobile));
        return Json.isEmpty(code) ? null : code;
    }

    /**
     * For tests: what clients sent, oldest first. Kinds: sms, complaint, feedback, order, publish, weixinRecord,
     * upload, followProduct, followSupplier, daifaFollow, profile.
     */
    public static JSONArray records(String kind) {
        return JSON.parseArray(fetch("GET", ensureStarted() + "__standin/records?kind=" + encode(kind)));
    }

    /** For tests: sets a field of the Upgrade/check answer (version_code, force_update...) until reset(). */
    public static void upgrade(String key, String value) {
        fetch("POST", ensureStarted() + "__standin/upgrade?" + encode(key) + "=" + encode(value));
    }

    /** For tests: a stored user (with its password) by user_id, username or mobile, or null. */
    public static JSONObject user(String key) {
        return JSON.parseObject(fetch("GET", ensureStarted() + "__standin/user?key=" + encode(key)));
    }

    private static int configuredPort() {
        String url = System.getProperty("k3.baseUrl");
        if (url != null) {
            int port = URI.create(url).getPort();
            if (port > 0) {
                return port;
            }
        }
        return Integer.parseInt(System.getProperty("k3.port", String.valueOf(DEFAULT_PORT)));
    }

    private static void start(int port) throws IOException {
        baseUrl = System.getProperty("k3.baseUrl", "http://127.0.0.1:" + port + "/");
        dataDir = findDataDir();
        placeholderPng = Files.readAllBytes(dataDir.resolve("placeholder.png"));
        apk = new byte[APK_SIZE];
        new Random(20170501L).nextBytes(apk);
        store = new Store(dataDir.resolve("seed.json"), baseUrl);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", StubServer::handle);
        s.start();
        server = s;
    }

    /** stubs/data, from -Dk3.dataDir or looked up from the working directory and its parents. */
    private static Path findDataDir() {
        String dir = System.getProperty("k3.dataDir");
        if (dir != null) {
            return Paths.get(dir);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.exists(p.resolve("stubs/data/seed.json"))) {
                return p.resolve("stubs/data");
            }
        }
        throw new IllegalStateException("stubs/data/seed.json not found; set -Dk3.dataDir");
    }

    // ---------------------------------------------------------------- one request

    /** A request: its path (no leading '/') and its parameters from the query string and the body. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts: name -> {filename, bytes}. */
        final Map<String, Object[]> files = new HashMap<>();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String p(String key) {
            return params.get(key);
        }

        String p(String key, String def) {
            String v = params.get(key);
            return Json.isEmpty(v) ? def : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String userId() {
            return p("user_id", "0");
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        String type = "application/json;charset=UTF-8";
        String body;
        Integer code = null;
        try {
            Call c = read(ex, path);
            if (path.startsWith("files/")) {
                status = serveFile(ex, path.substring("files/".length()));
                log(ex, path, status, null);
                return;
            }
            synchronized (LOCK) {
                if (path.startsWith("__standin/")) {
                    type = "text/plain;charset=UTF-8";
                    body = testCall(c);
                } else if (path.equals(Routes.UPLOAD_PATH)) {
                    body = Json.toJson(Routes.upload(c, store));
                } else if (Routes.JSON.containsKey(path)) {
                    try {
                        Routes.checkSign(c, store);
                        body = Json.envelope(Json.OK, "ok", Routes.JSON.get(path).handle(c, store));
                        code = Json.OK;
                    } catch (Json.ApiError e) {
                        body = Json.envelope(e.code, e.getMessage(), null);
                        code = e.code;
                    }
                } else if ((body = Routes.htmlPage(c, store)) != null) {
                    type = "text/html;charset=UTF-8";
                } else {
                    status = 404;
                    code = Json.NOT_FOUND;
                    body = Json.envelope(code, "接口不存在: " + path, null);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Json.envelope(500, "服务器内部错误: " + e, null);
        }
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
        log(ex, path, status, code);
    }

    private static void log(HttpExchange ex, String path, int status, Integer code) {
        if (LOG) {
            System.out.println(ex.getRequestMethod() + " /" + path + " " + status + (code != null ? " code=" + code : ""));
        }
    }

    private static String testCall(Call c) {
        switch (c.path) {
            case "__standin/ping":
                return PING_ANSWER;
            case "__standin/reset":
                try {
                    store = new Store(dataDir.resolve("seed.json"), baseUrl);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return "ok";
            case "__standin/upgrade":
                store.data.getJSONObject("upgrade").putAll(c.params);
                return "ok";
            case "__standin/code":
                return store.smsCodes.getOrDefault(c.p("mobile", ""), "");
            case "__standin/records":
                return Json.toJson(store.records(c.p("kind", "")));
            case "__standin/user":
                String key = c.p("key", "");
                return Json.toJson(store.user(key) != null ? store.user(key) : Routes.findUser(store, key));
            default:
                return "";
        }
    }

    private static Call read(HttpExchange ex, String path) throws IOException {
        Call c = new Call(ex.getRequestMethod(), path);
        parseForm(ex.getRequestURI().getRawQuery(), c.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (m.find()) {
                parseMultipart(body, m.group(1), c);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), c.params);
        }
        return c;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (Json.isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** multipart/form-data: text parts become params, parts with a filename become files. */
    private static void parseMultipart(byte[] body, String boundary, Call c) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, Math.max(next - 2, headersEnd + 4));
            String name = headerAttribute(headers, "name");
            String filename = headerAttribute(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    c.files.put(name, new Object[]{filename, content});
                } else {
                    c.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttribute(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- files

    /**
     * files/&lt;name&gt;: "*.apk" is the generated APK, "upload_*" what was uploaded, any other image name the
     * placeholder PNG. Answers HEAD and one "Range: bytes=a-b" (also "a-" and "-n") with 206 Partial Content.
     */
    private static int serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (LOCK) {
            bytes = store.uploads.get(name);
        }
        if (name.endsWith(".apk")) {
            bytes = apk;
            type = "application/vnd.android.package-archive";
        } else if (bytes == null && name.matches("(?i).+\\.(png|jpe?g|gif)")) {
            bytes = placeholderPng;
            type = "image/png";
        } else {
            type = name.matches("(?i).+\\.jpe?g") ? "image/jpeg" : "image/png";
        }
        if (bytes == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        long length = bytes.length;
        long from = 0;
        long to = length - 1;
        int status = 200;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring("bytes=".length()).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    from = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else {
                    from = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        to = Math.min(Long.parseLong(spec.substring(dash + 1)), length - 1);
                    }
                }
                status = 206;
            } catch (RuntimeException e) {
                from = 0;
                to = length - 1;
            }
            if (status == 206 && (from > to || from >= length)) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, type, new byte[0]);
                return 416;
            }
            if (status == 206) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
        }
        send(ex, status, type, Arrays.copyOfRange(bytes, (int) from, (int) to + 1));
        return status;
    }

    // ---------------------------------------------------------------- plain HTTP for the test calls

    private static String fetch(String method, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(out);
                }
                return out.toString(StandardCharsets.UTF_8);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
