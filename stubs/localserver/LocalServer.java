package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Local replacement for the web services the app calls (not the services themselves): a plain JDK
 * HTTP server on this machine that answers each path from a JSON data file under stubs/data/.
 * The listed array of the file keeps the items whose fields equal the request's parameters of the
 * same name (case-insensitive; an empty parameter or one no item has filters nothing).
 * The app's base URLs (string resources) point here: http://localhost:8089/.
 * Run alone: java -cp ... localserver.LocalServer [port]
 */
public class LocalServer {
    public static final int PORT = 8089;

    /** Path, data file, name of the array the parameters filter. Add a line for a new service. */
    private static final String[][] ROUTES = {
            {"/v2/top-headlines", "news.json", "articles"},
            {"/youtube/v3/search", "youtube_videos.json", "items"},
    };

    /** Starts the server; null when the port is taken (another run's server answers there). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            return null;
        }
        for (final String[] route : ROUTES) {
            server.createContext(route[0], exchange -> answer(exchange, route[1], route[2]));
        }
        server.createContext("/complete/search", LocalServer::suggest);
        server.createContext("/json", exchange -> send(exchange, Files.readAllBytes(dataFile("ip_location.json").toPath())));
        // the VPN list travels encrypted
        server.createContext("/config", exchange -> send(exchange, VpnListCipher.encrypt(Files.readAllBytes(dataFile("vpn_servers.json").toPath()))));
        server.createContext("/forecast/", LocalServer::forecast);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    private static void answer(HttpExchange exchange, String file, String arrayName) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        JsonObject data = json(file).getAsJsonObject();
        JsonArray kept = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(arrayName)) {
            if (matches(item.getAsJsonObject(), params)) kept.add(item);
        }
        data.add(arrayName, kept);
        send(exchange, data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Google suggest's Firefox format, ["q", [words]]: the words of suggest_words.json that start with q. */
    private static void suggest(HttpExchange exchange) throws IOException {
        String q = parse(exchange.getRequestURI().getRawQuery()).getOrDefault("q", "").toLowerCase();
        JsonArray words = new JsonArray();
        for (JsonElement word : json("suggest_words.json").getAsJsonArray()) {
            if (!q.isEmpty() && word.getAsString().toLowerCase().startsWith(q) && words.size() < 10) words.add(word);
        }
        JsonArray answer = new JsonArray();
        answer.add(q);
        answer.add(words);
        send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** DarkSky's /forecast/KEY/LAT,LON: the place of weather.json nearest to LAT,LON. */
    private static void forecast(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The key segment before the coordinates is never read, so any key works, where the real
        // forecast service refuses a wrong one; the answer is the stored place nearest the point,
        // not a forecast for it.
        String[] latLon = path.substring(path.lastIndexOf('/') + 1).split(",");
        double lat = Double.parseDouble(latLon[0]);
        double lon = Double.parseDouble(latLon[1]);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : json("weather.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            double distance = Math.hypot(place.get("latitude").getAsDouble() - lat, place.get("longitude").getAsDouble() - lon);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        send(exchange, nearest.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean matches(JsonObject item, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            JsonElement field = item.get(param.getKey());
            // A parameter that no item has, such as an API key, is skipped, so unlike the real
            // news and video services a request without a valid key still gets data.
            if (param.getValue().isEmpty() || field == null || !field.isJsonPrimitive()) continue;
            if (!field.getAsString().equalsIgnoreCase(param.getValue())) return false;
        }
        return true;
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8));
    }

    /** stubs/data/ of the project, found from the working directory (the project's root in a build). */
    private static File dataFile(String name) {
        return new File(System.getProperty("localserver.data", "stubs/data"), name);
    }
}
