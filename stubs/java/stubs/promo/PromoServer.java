/*
 * Stand-in for the promo-apps web service: POST /apps (form field packagename) answers
 * {"data":[{"AppName","PkgName","AppIcon"}...]} from a data file (stubs/server/apps.json, on the test
 * classpath as /promo/apps.json) or a given JSON string, with "{base}" replaced by this server's
 * http://127.0.0.1:PORT; GET /icons/NAME serves stubs/server/icons/NAME.
 */
package stubs.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class PromoServer {
    public static final int DEFAULT_PORT = 18765;
    public final int port;
    /** The packagename field of the last POST /apps. */
    public volatile String lastPackageName;
    private final HttpServer server;
    private final String data;

    private PromoServer(HttpServer server, String data) {
        this.server = server;
        this.port = server.getAddress().getPort();
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the default data file apps.json. */
    public static PromoServer start(int port) throws IOException {
        return start(port, "apps.json");
    }

    /**
     * Starts on 127.0.0.1:port. data is the reply itself if it starts with '{', else the name of a
     * data file: a classpath resource under /promo/, a file path, or a file under stubs/server/.
     */
    public static PromoServer start(int port, String data) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PromoServer s = new PromoServer(http, data);
        http.createContext("/apps", s::apps);
        http.createContext("/icons/", s::icon);
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void apps(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "text/plain", new byte[0]);
            return;
        }
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("packagename=")) lastPackageName = URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8);
        }
        try {
            String json = data.trim().startsWith("{") ? data : new String(read(data), StandardCharsets.UTF_8);
            json = json.replace("{base}", "http://127.0.0.1:" + port);
            reply(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void icon(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/icons/".length());
        try {
            if (name.isEmpty() || name.contains("/") || name.contains("..")) throw new FileNotFoundException(name);
            reply(ex, 200, "image/png", read("icons/" + name));
        } catch (FileNotFoundException e) {
            reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = PromoServer.class.getResourceAsStream("/promo/" + name);
        if (in == null) {
            File f = new File(name);
            in = new FileInputStream(f.isFile() ? f : new File("stubs/server", name));
        }
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** java stubs.promo.PromoServer [port [data]]: serves until killed. */
    public static void main(String[] args) throws IOException {
        PromoServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : "apps.json");
        System.out.println("promo server on http://127.0.0.1:" + s.port + "/apps");
    }
}
