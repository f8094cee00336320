// Stand-in for the home server, the network cameras and the printer's scanner (JDK only).
// Start: java stubs/server/SmartHomeServer.java PORT DATA_FILE [USER:PASSWORD]
// DATA_FILE lines: plug|GROUP|NAME|URL|DESCRIPTION|on-or-off and thermometer|NAME|TEMPERATURE.
// It keeps the plug states in memory and serves any other path as a file from DATA_FILE's folder.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class SmartHomeServer {

    static class Plug {
        final String group, name, url;
        String description;
        boolean on;

        Plug(String[] fields) {
            group = fields[1];
            name = fields[2];
            url = fields[3];
            description = fields[4];
            on = fields[5].equals("on");
        }

        String toJson() {
            return "{\"name\":" + quote(name) + ",\"url\":" + quote(url) + ",\"description\":" + quote(description) + ",\"on\":" + on + "}";
        }
    }

    final Map<String, Plug> plugs = new LinkedHashMap<>();
    final List<String> thermometers = new ArrayList<>();
    final Path folder;
    final String authorization;
    HttpServer server;

    public SmartHomeServer(Path dataFile, String credentials) throws IOException {
        folder = dataFile.toAbsolutePath().getParent();
        authorization = credentials == null ? null
                : "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|", -1);
            if (fields[0].equals("plug") && fields.length == 6) {
                plugs.put(fields[3], new Plug(fields));
            } else if (fields[0].equals("thermometer") && fields.length == 3) {
                thermometers.add("{\"name\":" + quote(fields[1]) + ",\"temperature\":" + Double.parseDouble(fields[2]) + "}");
            }
        }
    }

    /** Listens on the given address (port 0: any free one) and returns the port. */
    public int start(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Plug plug(String url) {
        return plugs.get(url);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/smartplug") || path.equals("/thermometer")) {
                if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/thermometer")) {
                    sendJson(exchange, "{\"thermometers\":[" + String.join(",", thermometers) + "]}");
                } else {
                    smartplug(exchange, query(exchange.getRequestURI().getRawQuery()));
                }
            } else {
                Path file = folder.resolve(path.substring(1)).normalize();
                if (file.startsWith(folder) && Files.isRegularFile(file)) {
                    send(exchange, 200, path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    synchronized void smartplug(HttpExchange exchange, Map<String, String> query) throws IOException {
        String mode = query.getOrDefault("mode", "");
        if (mode.equals("list")) {
            StringJoiner devices = new StringJoiner(",", "{\"devices\":[", "]}");
            for (Plug plug : plugs.values()) {
                if (plug.group.equals(query.get("type"))) {
                    devices.add(plug.toJson());
                }
            }
            sendJson(exchange, devices.toString());
            return;
        }
        Plug plug = plugs.get(query.getOrDefault("url", ""));
        String command = query.getOrDefault("command", "");
        String color = query.getOrDefault("color", "");
        if (plug == null) {
            send(exchange, 404, "text/plain", "Unknown plug".getBytes(StandardCharsets.UTF_8));
            return;
        } else if (mode.equals("device") && (command.equals("on") || command.equals("off"))) {
            plug.on = command.equals("on");
        } else if (mode.equals("color") && color.matches("[0-9A-Fa-f]{6}")) {
            plug.description = " [#" + color.toUpperCase() + "]";
        } else {
            send(exchange, 400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendJson(exchange, "{\"device\":" + plug.toJson() + "}");
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        SmartHomeServer home = new SmartHomeServer(Paths.get(args[1]), args.length > 2 ? args[2] : null);
        int port = home.start(new InetSocketAddress(Integer.parseInt(args[0])));
        System.out.println("Smart home stand-in listening on port " + port);
    }
}
