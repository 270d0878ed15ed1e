package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the three network peers the app talks to, none of which can be had here: the IP
 * check (network/Transformer), the config service (SplashActivity.sendRequest) and the media host
 * (the catalog's song_link and pic_link). One HTTP server on a loopback port; the JVM properties
 * http.proxyHost/http.proxyPort point every request at it, and it routes by path.
 */
public class StandInServer {
    // The fields of the config that the app Base64-decodes (SplashActivity.decryptAd).
    private static final String[] ENCODED = {"id", "packagename", "app_id", "banner_id", "inter_id",
            "rate_id", "native_id", "reward_id", "privacy_google", "app_open_id"};

    private final HttpServer server;
    private final Path configDir;
    private final Path mediaDir;
    private final List<String> insideRanges;

    /**
     * port 0 takes a free port. insideRanges are CIDR ranges ("127.0.0.0/8"); a caller whose
     * address lies in one of them is inside.
     */
    public StandInServer(int port, Path configDir, Path mediaDir, List<String> insideRanges) throws IOException {
        this.configDir = configDir;
        this.mediaDir = mediaDir;
        this.insideRanges = insideRanges;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP (and HTTPS, so that it fails here) traffic at this server. */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(getPort()));
        }
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path media = path != null && path.startsWith("/media/") ? served(mediaDir, path.substring(7)) : null;
        try {
            if (path == null || !exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, "text/plain", new byte[0]);
            } else if (path.equals("/api/is_valid")) {
                boolean inside = isInside(exchange.getRemoteAddress().getAddress());
                send(exchange, 200, "application/json", ("{\"is_valid\":" + inside + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/config")) {
                sendConfig(exchange);
            } else if (media != null) {
                send(exchange, 200, path.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg", Files.readAllBytes(media));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The file of that name in the folder, or null when there is none (or it lies outside). */
    private static Path served(Path dir, String name) {
        Path file = dir.resolve(name).normalize();
        return file.startsWith(dir) && Files.isRegularFile(file) ? file : null;
    }

    private void sendConfig(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        String packageName = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("package=")) {
                packageName = java.net.URLDecoder.decode(pair.substring(8), "UTF-8");
            }
        }
        Path file = packageName == null ? null : served(configDir, packageName + ".json");
        if (file == null) {
            send(exchange, 404, "application/json", "{\"error\":\"unknown package\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        for (String key : ENCODED) {
            if (config.has(key)) {
                config.put(key, Base64.getEncoder().encodeToString(config.getString(key).getBytes(StandardCharsets.UTF_8)));
            }
        }
        send(exchange, 200, "application/json", config.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean isInside(InetAddress address) {
        byte[] ip = address.getAddress();
        for (String range : insideRanges) {
            String[] parts = range.trim().split("/");
            try {
                byte[] net = InetAddress.getByName(parts[0]).getAddress();
                int bits = parts.length > 1 ? Integer.parseInt(parts[1]) : net.length * 8;
                if (net.length == ip.length && samePrefix(ip, net, bits)) {
                    return true;
                }
            } catch (IOException | NumberFormatException ignored) {
                // A malformed range matches nothing.
            }
        }
        return false;
    }

    private static boolean samePrefix(byte[] a, byte[] b, int bits) {
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((a[i / 8] & mask) != (b[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
