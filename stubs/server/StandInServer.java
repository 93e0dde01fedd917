/*
 * Stand-in for the app's two servers, which can't be had here: the feed server (https://feed.example,
 * https://feed.camera-filters.example) and the ad SDK's SSP server (http://ssp.adserver.example). It runs on a free
 * localhost port, points the settings "feed.host" and "noxmobi.api.base" at itself, and answers from the data files
 * in stubs/server/data (see README): feed/<name>.json for the feed paths, ads/<placementId>.json for the placement
 * configs, files/<path> for images and zips. "{host}" in an answer is replaced by the server's own address.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    private static final String OK = "{\"errNum\":0,\"message\":\"ok\"}";
    private static final Pattern PLACEMENT = Pattern.compile("\"placementId\"\\s*:\\s*\"([^\"]+)\"");

    private final File data;
    private final HttpServer http;
    private final String host;

    private StandInServer(File data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        host = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on a free port (or the port the ad setting already names: the SDK reads it once per
     * process) and points both settings at it. */
    public static StandInServer start(File data) throws IOException {
        String base = System.getProperty("noxmobi.api.base");
        StandInServer server = new StandInServer(data, base == null ? 0 : Integer.parseInt(base.replaceAll(".*:(\\d+).*", "$1")));
        System.setProperty("feed.host", server.host);
        System.setProperty("noxmobi.api.base", server.host + "/");
        return server;
    }

    public String getHost() {
        return host;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file;
        if (path.startsWith("/files/")) {
            file = new File(data, path.substring(1));
        } else if (path.startsWith("/ssp/")) {
            file = adConfig(path, exchange.getRequestBody());
        } else {
            file = feed(path, exchange.getRequestURI().getRawQuery());
        }
        byte[] body;
        if (file == null) {
            body = OK.getBytes(StandardCharsets.UTF_8);
        } else if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } else if (file.getName().endsWith(".json")) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
            if (path.endsWith("/camera/app/update")) {
                json = update(json, exchange.getRequestURI().getRawQuery());
            }
            body = json.getBytes(StandardCharsets.UTF_8);
        } else {
            body = Files.readAllBytes(file.toPath());
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().set("Content-Type", file == null || file.getName().endsWith(".json")
                ? "application/json; charset=utf-8" : "application/octet-stream");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A placement's config by its id; every other SSP call (the action logs) is accepted. */
    private File adConfig(String path, InputStream request) throws IOException {
        if (!path.endsWith("/ad/config/info")) {
            return null;
        }
        Matcher m = PLACEMENT.matcher(new String(request.readAllBytes(), StandardCharsets.UTF_8));
        return new File(data, "ads/" + (m.find() ? m.group(1) : "") + ".json");
    }

    /** The latest release (update.json) is an update for an installed version below it. */
    private static String update(String json, String query) {
        JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
        JsonObject release = answer.getAsJsonObject("data");
        long installed = body(query).get("installedVersion").getAsLong();
        release.addProperty("hasUpdate", release.get("versionCode").getAsLong() > installed);
        return answer.toString();
    }

    private static JsonObject body(String query) {
        if (query == null || !query.startsWith("body=")) {
            return new JsonObject();
        }
        byte[] json = Base64.getMimeDecoder().decode(query.substring(5));
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Feed paths: the home page, a camera page by its "code", a scene's detail by its uid, the update check. */
    private File feed(String path, String query) {
        JsonObject body = body(query);
        String name;
        if (path.endsWith("/camera/page/home_bytedance")) {
            name = "home";
        } else if (path.endsWith("/camera/page/camera_bytedance")) {
            name = body.get("code").getAsString();
        } else if (path.endsWith("/camera/data/detail")) {
            JsonObject detail = JsonParser.parseString(body.get("data").getAsString()).getAsJsonObject();
            name = "detail/" + detail.get("uid").getAsString();
        } else if (path.endsWith("/camera/app/update")) {
            name = "update";
        } else {
            name = "none/" + path;
        }
        return new File(data, "feed/" + name + ".json");
    }
}
