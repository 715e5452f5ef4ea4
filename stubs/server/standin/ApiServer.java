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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server (the real one can't be had): a loopback HTTP server.
 * <p>
 * It answers each request with the JSON document that its data folder holds for the request path
 * ("/v1/auth/signin" -> "v1/auth/signin.json"). A document named "path@name=value.json" is chosen
 * instead when the request carries that parameter value, so one path can answer differently (a wrong
 * password, a known phone number). Where no document exists it answers 404. Every request is
 * recorded (method, path, parameters, headers) for the run or test to read.
 * It also answers the HTTP-DNS look-up "/d?dn=host" with its own "127.0.0.1:port,ttl".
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

    private final File dataDir;
    private final HttpServer server;
    private final List<Recorded> requests = new ArrayList<>();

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
     * can reach (API, live API, image code, HTTP-DNS, file and video buckets) becomes this server.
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
    }

    public void stop() {
        server.stop(0);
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

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(method)) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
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
