package standin;

import com.belvivo.net.RequestConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's API server (the real one can't be had): a loopback HTTP server.
 * <p>
 * It answers each request with the JSON document that its data folder holds for the request path
 * ("/v1/auth/signin" -> "v1/auth/signin.json"). A document named "path@name=value.json" is chosen
 * instead when the request carries that parameter value, so one path can answer differently (a wrong
 * password, a known phone number). Where no document exists it answers 404. Every request is
 * recorded (method, path, parameters, headers) for the run or test to read.
 * It also answers the HTTP-DNS look-up "/d?dn=host" with its own "127.0.0.1:port,ttl".
 * <p>
 * pointApp() also makes it the JVM's HTTP proxy for every host but loopback (the JVM's default
 * ProxySelector; not the http.proxyHost property: Android's Proxy.getDefaultHost reads that, and the
 * app's queued requests then go to a carrier gateway), so a request to a fixed outside host reaches
 * it: "http://app.example/backend/web/getAndroidPack" is answered from
 * "backend/web/getAndroidPack.json". It is the storage service for the Qiniu SDK too: a multipart form
 * upload (fields token, key, file) or a resumable one (mkblk, bput, mkfile) is kept under its key and
 * answered as Qiniu does (200, an "X-Reqid" header, JSON with key and hash); a token whose policy
 * deadline has passed is refused with 401 "expired token". A kept file is served back at FILE_BUCKET + key and VIDEO_BUCKET + key.
 */
public class ApiServer {

    public static class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Recorded(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static final ProxySelector SYSTEM_PROXY_SELECTOR = ProxySelector.getDefault();

    private final File dataDir;
    private final HttpServer server;
    private final List<Recorded> requests = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    public ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form RequestConstants.IP takes. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    /**
     * Points the app's request layer at this server: every host of RequestConstants that a request
     * can reach (API, live API, image code, HTTP-DNS, file and video buckets) becomes this server, and
     * so does every outside http host through the JVM's proxy selector (stop() restores the system one).
     */
    public void pointApp() {
        String host = getHost();
        RequestConstants.IP = host;
        RequestConstants.ip = host;
        RequestConstants.ip_live = host;
        RequestConstants.SERVER_IP = "http://" + host;
        RequestConstants.SERVER_IP_LIVE = "http://" + host;
        RequestConstants.IMAGE_SERVER_IP = "http://" + host;
        RequestConstants.HTTP_DNS_SERVICE = "http://" + host + "/d?ttl=1&dn=";
        RequestConstants.FILE_BUCKET = "http://" + host + "/file/";
        RequestConstants.VIDEO_BUCKET = "http://" + host + "/video/";
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean outside = "http".equals(uri.getScheme()) && !"127.0.0.1".equals(uri.getHost()) && !"localhost".equals(uri.getHost());
                return Collections.singletonList(outside ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public void stop() {
        server.stop(0);
        ProxySelector.setDefault(SYSTEM_PROXY_SELECTOR);
    }

    /** Writes the document the server answers for a path (tests use it to set their input). */
    public void put(String path, String json) throws IOException {
        File file = documentFile(path, null, null);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the document answered for a path when the request carries param=value. */
    public void put(String path, String param, String value, String json) throws IOException {
        File file = documentFile(path, param, value);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized List<Recorded> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The last request to a path, waiting up to timeoutMillis for it; null when none came. */
    public Recorded await(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (this) {
            while (true) {
                for (int i = requests.size() - 1; i >= 0; i--) {
                    if (requests.get(i).path.equals(path)) return requests.get(i);
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                wait(left);
            }
        }
    }

    private File documentFile(String path, String param, String value) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        if (param != null) name += "@" + param + "=" + value;
        return new File(dataDir, name + ".json");
    }

    /** The file kept under an upload key, null when none was uploaded. */
    public synchronized byte[] getFile(String key) {
        return files.get(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        boolean resumable = path.matches("/(mkblk|bput|mkfile)/.*");
        byte[] upload = null;
        if ("POST".equals(method) && type != null && type.startsWith("multipart/form-data")) {
            upload = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else if ("POST".equals(method) && !resumable) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            headers.put(e.getKey(), String.join(",", e.getValue()));
        }
        synchronized (this) {
            requests.add(new Recorded(method, path, params, headers));
            notifyAll();
        }
        if ("/d".equals(path) && params.containsKey("dn")) {
            send(exchange, 200, "text/plain", getHost() + ",60");
            return;
        }
        if (upload != null) {
            store(exchange, params.getOrDefault("token", ""), params.get("key"), upload);
            return;
        }
        if (resumable) {
            resume(exchange, path, body);
            return;
        }
        byte[] file = null;
        for (String bucket : new String[]{"/file/", "/video/"}) {
            if (path.startsWith(bucket)) file = getFile(path.substring(bucket.length()));
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        File doc = null;
        for (Map.Entry<String, String> p : params.entrySet()) {
            File variant = documentFile(path, p.getKey(), p.getValue());
            if (variant.isFile()) {
                doc = variant;
                break;
            }
        }
        if (doc == null) doc = documentFile(path, null, null);
        if (!doc.isFile()) {
            send(exchange, 404, "text/plain", "no document for " + path);
            return;
        }
        send(exchange, 200, "application/json; charset=UTF-8", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
    }

    /** Answers Qiniu's 401 when the token's policy deadline has passed (or it is no token); true then. */
    private static boolean refused(HttpExchange exchange, String token) throws IOException {
        long deadline = 0;
        try {
            // Only the policy after the last ':' is read and its deadline checked, and the
            // signature before it is never verified, unlike Qiniu, which refuses an upload token
            // whose signature does not match.
            String policy = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"deadline\"\\s*:\\s*(\\d+)").matcher(policy);
            if (m.find()) deadline = Long.parseLong(m.group(1));
        } catch (IllegalArgumentException e) {
            // not a token: refused below
        }
        exchange.getResponseHeaders().set("X-Reqid", "standin-" + System.nanoTime());
        if (deadline * 1000 >= System.currentTimeMillis()) return false;
        send(exchange, 401, "application/json", "{\"error\":\"expired token\"}");
        return true;
    }

    /** Keeps an uploaded file under its key and answers as Qiniu does. */
    private void store(HttpExchange exchange, String token, String key, byte[] data) throws IOException {
        if (refused(exchange, token)) return;
        synchronized (this) {
            // A form upload without a key field is kept under the key null and answered with
            // "null" as key, unlike Qiniu, which names the file by its content hash when no key or
            // saveKey is given.
            files.put(key, data);
        }
        // The hash is the hex of Arrays.hashCode of the bytes, unlike Qiniu, which answers the
        // file's etag, a URL-safe Base64 of SHA-1 digests of its 4 MB blocks.
        send(exchange, 200, "application/json", "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(Arrays.hashCode(data)) + "\"}");
    }

    /**
     * Qiniu's resumable upload (files above the SDK's 512 KB threshold): "/mkblk/size" starts a block with
     * its first chunk, "/bput/ctx/offset" appends a chunk, each answered with the block's ctx and the
     * chunk's crc32; "/mkfile/size/.../key/base64(key)" joins the blocks its body names and keeps the file.
     */
    private void resume(HttpExchange exchange, String path, byte[] body) throws IOException {
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^UpToken ", "");
        String[] parts = path.split("/");
        if (path.startsWith("/mkfile/")) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) file.write(blocks.get(ctx).toByteArray());
            String key = new String(Base64.getUrlDecoder().decode(parts[Arrays.asList(parts).indexOf("key") + 1]), StandardCharsets.UTF_8);
            store(exchange, token, key, file.toByteArray());
            return;
        }
        if (refused(exchange, token)) return;
        String ctx;
        synchronized (this) {
            ctx = path.startsWith("/mkblk/") ? "ctx" + blocks.size() : parts[2];
            blocks.computeIfAbsent(ctx, c -> new ByteArrayOutputStream()).write(body);
        }
        CRC32 crc = new CRC32();
        crc.update(body);
        send(exchange, 200, "application/json", "{\"ctx\":\"" + ctx + "\",\"crc32\":" + crc.getValue()
                + ",\"offset\":" + blocks.get(ctx).size() + ",\"host\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "\"}");
    }

    /** Puts the text fields of a multipart body into params and answers the bytes of its "file" part (null when none). */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || head < name.start()) continue;
            String value = part.substring(head + 4, part.length() - 2);
            if ("file".equals(name.group(1))) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
