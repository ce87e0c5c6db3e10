// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 in place of the hosts the app
// names in Constant. It answers the API endpoint (POST /rest.php, form fields with "method", or a
// multipart form for the upload) from an in-memory Store loaded from stubs/server/seed.json, and
// serves by GET the images (/img/..., generated solid-colour PNGs), the uploads (/upload/...), the
// update file (/download/...) and the seed's web pages.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

    /** The path of Constant.apiUrl ("http://api.example/rest.php?s=index"). */
    public static final String API_PATH = "/rest.php";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final String baseUrl;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private Backend(int port, Path seed) throws IOException {
        store = new Store(seed);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        api = new Api(store, baseUrl);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the seed stubs/server/seed.json (or the path in -Dbackend.seed). */
    public static Backend start(int port) {
        return start(port, Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json")));
    }

    public static Backend start(int port, Path seed) {
        try {
            return new Backend(port, seed);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API endpoint on this server, the value for Constant.apiUrl. */
    public String apiUrl() {
        return baseUrl + API_PATH + "?s=index";
    }

    /** The same URL with its scheme and host replaced by this server (for Constant's URL fields). */
    public String rebase(String url) {
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        return baseUrl + (slash < 0 ? "/" : url.substring(slash));
    }

    /** The last SMS code made by kfa.app.code.login for the phone and not yet used, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The user id the appkey is logged in as, or null. */
    public String userOf(String appkey) {
        synchronized (store) {
            Store.Device d = store.devices.get(appkey);
            return d == null ? null : d.user;
        }
    }

    /** The "method" field of every API request so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Publishes a new app version (the versionCode kfa.app.versions reports). */
    public void setAndroidVersion(String versionCode) {
        synchronized (store) {
            store.seed.version.android_last_version = versionCode;
        }
    }

    /** Runs the action while the server holds its replies: requests that arrive meanwhile wait until it returns. */
    public void holding(Runnable action) {
        synchronized (store) {
            action.run();
        }
    }

    // ---------------- HTTP ----------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equals(API_PATH)) {
                Api.Request rq = parse(ex);
                calls.add(String.valueOf(rq.get("method")));
                Object reply;
                synchronized (store) {
                    reply = api.call(rq);
                }
                send(ex, 200, "application/json; charset=utf-8", Api.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD")) {
                serve(ex, path, ex.getRequestURI().getRawQuery());
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void serve(HttpExchange ex, String path, String query) throws IOException {
        synchronized (store) {
            Store.Upload up = store.uploads.get(path);
            if (up != null) {
                send(ex, 200, up.contentType, up.bytes);
                return;
            }
            Store.Version v = store.seed.version;
            if (path.equals("/download/" + v.android_update_file)) {
                send(ex, 200, "application/vnd.android.package-archive", updateFile(v));
                return;
            }
            String key = path.substring(1) + (query == null ? "" : "?" + URLDecoder.decode(query, StandardCharsets.UTF_8));
            Store.Page page = store.seed.pages.get(key);
            if (page == null) {
                page = store.seed.pages.get(path.substring(1));
            }
            if (page != null) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.title + "</title></head><body><h1>"
                        + page.title + "</h1>" + page.body + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", png(path));
            return;
        }
        send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** The update file: android_file_size bytes made from the version name (a stand-in for an APK). */
    private static byte[] updateFile(Store.Version v) {
        byte[] b = new byte[v.android_file_size];
        byte[] seed = ("shop-" + v.android_last_version).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (seed[i % seed.length] ^ (i * 31));
        }
        if (b.length >= 4) {
            b[0] = 'P';
            b[1] = 'K';
            b[2] = 3;
            b[3] = 4;
        }
        return b;
    }

    /** A 64x64 PNG of one colour taken from the path, so each image is told apart by its colour. */
    static byte[] png(String path) {
        int h = path.hashCode();
        byte r = (byte) (80 + ((h >> 16) & 0x7f)), g = (byte) (80 + ((h >> 8) & 0x7f)), b = (byte) (80 + (h & 0x7f));
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, size);
        writeInt(ihdr, size);
        ihdr.writeBytes(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------------- request bodies ----------------

    private static Api.Request parse(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Api.Request rq = new Api.Request();
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), rq);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), rq);
        }
        return rq;
    }

    /** name=value pairs joined by '&'; a name without '=' is a field sent as null. */
    private static void parseForm(String body, Api.Request rq) {
        if (body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                rq.fields.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), null);
            } else {
                rq.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** Text parts become fields; a part with a filename is the uploaded file. */
    private static void parseMultipart(byte[] body, String boundary, Api.Request rq) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename != null) {
                rq.fileName = filename;
                rq.file = content;
            } else if (name != null) {
                rq.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(param + "=")) {
                    String v = part.substring(param.length() + 1);
                    return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the stand-in on its own: java backend.Backend [port] [seed]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Backend b = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("backend stand-in at " + b.apiUrl());
        Thread.currentThread().join();
    }
}
