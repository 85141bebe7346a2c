// Stand-in for the api.example server, which can't be had here: it serves the app's two calls on
// loopback. Run it with `java stubs/ApiServer.java PORT`.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final String[] WORDS = {"android", "apple", "banana", "browser", "kotlin", "music", "news", "search", "weather", "widget"};

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (route.equals("GET /suggestions.php")) {
            String raw = exchange.getRequestURI().getRawQuery(), q = "";
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                if (pair.startsWith("q=")) q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
            List<String> found = new ArrayList<>();
            for (String word : WORDS) {
                if (word.startsWith(q.toLowerCase(Locale.ROOT))) found.add(quote(word));
            }
            send(exchange, 200, "[" + quote(q) + ", [" + String.join(", ", found) + "]]");
        } else if (route.equals("POST /api/install_widget.php")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String id = field(body, "id"), v = field(body, "v"), uuid = field(body, "uuid");
            boolean complete = id != null && v != null && uuid != null;
            if (complete) System.out.println("install: id=" + id + " v=" + v + " uuid=" + uuid);
            send(exchange, complete ? 200 : 400, body);
        } else {
            send(exchange, 404, "");
        }
    }

    /** The string value of a field of a flat JSON object, or null when it is absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
