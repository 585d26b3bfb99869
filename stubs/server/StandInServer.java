// Stand-in server (stubs/) for the Ticketmaster Discovery and Viator APIs and the pictures the app
// downloads, none of which can be reached here. It does the work from the data file stubs/server/data.json
// (or one handed to it) and listens on loopback at the port of the app's address strings. See README.md.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves fixed JSON and generated JPEGs over HTTP on loopback, sending every request through one
 * handler that picks a reply by path. start reads the data file into a shared volatile object and
 * creates the server only on the first call, so a later start just swaps the data being served;
 * stop shuts the server down so that start can create it again. Event requests are filtered by
 * great-circle distance and by a date window, with each event's date counted from today plus its
 * daysFromToday, then sorted soonest first and cut to the page size. Attraction and product
 * requests are filtered by destId, sorted by rating and cut to the topX range. Bad JSON or bad
 * parameters turn into a 400 reply carrying the exception message.
 */
public final class StandInServer {
    public static final int PORT = 18080;
    public static final File DEFAULT_DATA = new File("stubs/server/data.json");
    private static final String BASE = "http://127.0.0.1:" + PORT;

    private static HttpServer server;
    private static volatile JSONObject data;

    private StandInServer() {
    }

    /** Serves until stopped: java -cp target/classes:ANDROID_ALL_JAR server.StandInServer [data.json] */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? new File(args[0]) : DEFAULT_DATA);
        System.out.println("Stand-in server on " + BASE);
    }

    /** Starts the server if it is not running, and serves the given data from now on. */
    public static synchronized void start(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.endsWith(".jpg")) {
                // Every picture is a 64 by 48 block of one colour chosen from the hash of the
                // path, not the picture the real service would send for that address.
                send(exchange, 200, "image/jpeg", picture(path));
            } else if (path.equals("/discovery/v2/events.json")) {
                // Any non-empty apikey is accepted here, whereas the real Discovery API checks the
                // key itself.
                if (query.getOrDefault("apikey", "").isEmpty()) {
                    send(exchange, 401, "application/json", "{\"fault\":\"Invalid ApiKey\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(exchange, events(query));
                }
            } else if (path.equals("/viator/service/taxonomy/destinations")) {
                sendJson(exchange, new JSONObject().put("success", true).put("data", data.getJSONArray("destinations")));
            } else if (path.equals("/viator/service/taxonomy/attractions")) {
                sendJson(exchange, slice(data.getJSONArray("attractions"), body(exchange)));
            } else if (path.equals("/viator/service/search/products")) {
                sendJson(exchange, slice(data.getJSONArray("tours"), body(exchange)));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small JPEG in a colour of its own for each address. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Events inside the radius and the dates, soonest first: all counted, at most size given. */
    private static JSONObject events(Map<String, String> query) throws JSONException {
        String[] latLong = query.get("latlong").split(",");
        double lat = Double.parseDouble(latLong[0]);
        double lng = Double.parseDouble(latLong[1]);
        double radiusMiles = Double.parseDouble(query.getOrDefault("radius", "50"))
                * ("km".equals(query.get("unit")) ? 0.621371 : 1);
        LocalDate from = LocalDate.parse(query.get("startDateTime").substring(0, 10));
        LocalDate to = LocalDate.parse(query.get("endDateTime").substring(0, 10));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));

        List<JSONObject> found = new ArrayList<>();
        JSONArray all = data.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject event = all.getJSONObject(i);
            LocalDate day = LocalDate.now().plusDays(event.getInt("daysFromToday"));
            if (!day.isBefore(from) && !day.isAfter(to)
                    && miles(lat, lng, event.getDouble("latitude"), event.getDouble("longitude")) <= radiusMiles) {
                found.add(event);
            }
        }
        found.sort((a, b) -> Integer.compare(a.optInt("daysFromToday"), b.optInt("daysFromToday")));

        JSONArray page = new JSONArray();
        for (JSONObject event : found.subList(0, Math.min(size, found.size()))) {
            page.put(ticketmasterEvent(event));
        }
        JSONObject answer = new JSONObject().put("page", new JSONObject()
                .put("size", size).put("totalElements", found.size()).put("number", 0));
        if (page.length() > 0) {
            answer.put("_embedded", new JSONObject().put("events", page));
        }
        return answer;
    }

    private static JSONObject ticketmasterEvent(JSONObject event) throws JSONException {
        String id = event.getString("id");
        JSONArray images = new JSONArray()
                .put(new JSONObject().put("ratio", "16_9").put("width", 1024).put("url", BASE + "/img/tm/" + id + "_1024.jpg"))
                .put(new JSONObject().put("ratio", "16_9").put("width", 205).put("url", BASE + "/img/tm/" + id + "_205.jpg"))
                .put(new JSONObject().put("ratio", "4_3").put("width", 305).put("url", BASE + "/img/tm/" + id + "_305.jpg"));
        return new JSONObject()
                .put("id", id)
                .put("name", event.getString("name"))
                .put("url", event.getString("url"))
                .put("dates", new JSONObject().put("start", new JSONObject()
                        .put("localDate", LocalDate.now().plusDays(event.getInt("daysFromToday")).toString())
                        .put("localTime", event.getString("localTime"))))
                .put("images", images)
                .put("classifications", new JSONArray().put(new JSONObject()
                        .put("segment", new JSONObject().put("name", event.getString("segment")))
                        .put("genre", new JSONObject().put("name", event.getString("genre")))))
                .put("priceRanges", new JSONArray().put(new JSONObject()
                        .put("type", "standard").put("currency", event.getString("currency")).put("min", event.getDouble("min"))))
                .put("_embedded", new JSONObject().put("venues", new JSONArray().put(new JSONObject()
                        .put("name", event.getString("venue"))
                        .put("address", new JSONObject().put("line1", event.getString("address")))
                        .put("location", new JSONObject()
                                .put("latitude", String.valueOf(event.getDouble("latitude")))
                                .put("longitude", String.valueOf(event.getDouble("longitude")))))));
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The destination's rows, best rated first: all counted, the topX slice ("1-100") given. */
    private static JSONObject slice(JSONArray rows, JSONObject request) throws JSONException {
        int destId = request.getInt("destId");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("destId") == destId) {
                found.add(rows.getJSONObject(i));
            }
        }
        found.sort((a, b) -> Double.compare(b.optDouble("rating"), a.optDouble("rating")));
        String[] topX = request.optString("topX", "1-100").split("-");
        int first = Math.min(Integer.parseInt(topX[0]) - 1, found.size());
        int last = Math.min(Integer.parseInt(topX[1]), found.size());
        JSONArray page = new JSONArray();
        for (JSONObject row : found.subList(first, last)) {
            JSONObject answer = new JSONObject(row.toString());
            if (answer.has("thumbnailURL")) {
                answer.put("thumbnailURL", BASE + answer.getString("thumbnailURL"));
            }
            page.put(answer);
        }
        return new JSONObject().put("success", true).put("totalCount", found.size()).put("data", page);
    }
}
