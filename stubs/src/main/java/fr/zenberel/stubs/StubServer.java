package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers (the content API under the root URL), on this machine: a JDK
 * HttpServer whose endpoints answer from their input, keeping state in memory. The README's server
 * setting points the app's URLs at it.
 * <ul>
 * <li>GET .../maps/{id}/tiles/{col}_{row}.png: a plain placeholder tile, checkered by its place.</li>
 * <li>GET .../maps/{id}/slopemap: where that map lies and how its ways are drawn (slopemaps.json).</li>
 * <li>GET .../mountainweather/{sourceId}: the weather it holds for that source (mountainweather.json
 * at start, or as set), dated from today: today, the next days, the last snowfall, the update time.</li>
 * <li>.../api/{area}/...: the SkiPlus server (SkiPlusStub); .../web/index.html: a plain page that calls
 * the app's SkiPlus bridge and prints its answers.</li>
 * <li>POST .../analyse and .../runs.php: the ski sensor's servers (SkimeterStub).</li>
 * </ul>
 */
public final class StubServer {

    static final int TILE_SIZE = 256;
    private static final Pattern TILE = Pattern.compile(".*/maps/(\\d+)/tiles/(\\d+)_(\\d+)\\.png");
    private static final Pattern SLOPE_MAP = Pattern.compile(".*/maps/(\\d+)/slopemap");
    private static final Pattern WEATHER = Pattern.compile(".*/mountainweather/(\\d+)");
    private static final long DAY_MS = 24 * 3600 * 1000L;

    private final HttpServer server;
    private final SkiPlusStub skiPlus = new SkiPlusStub();
    private final SkimeterStub skimeter = new SkimeterStub();
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<Long, JsonNode> weathers = new ConcurrentHashMap<>();
    private final JsonNode slopeMaps;
    private long weatherUpdate = System.currentTimeMillis();

    /** Port 0 takes a free one. */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/api/", skiPlus::handle);
        try (InputStream input = StubServer.class.getResourceAsStream("mountainweather.json")) {
            mapper.readTree(input).fields().forEachRemaining(entry -> weathers.put(Long.parseLong(entry.getKey()), entry.getValue()));
        }
        try (InputStream input = StubServer.class.getResourceAsStream("slopemaps.json")) {
            slopeMaps = mapper.readTree(input);
        }
    }

    /** The ski sensor's servers' part. */
    public SkimeterStub getSkimeter() {
        return skimeter;
    }

    /** The SkiPlus server's part. */
    public SkiPlusStub getSkiPlus() {
        return skiPlus;
    }

    /** Holds that weather (JSON as mountainweather.json gives one source's) for the source from now on. */
    public void setWeather(long sourceId, String json) throws IOException {
        weathers.put(sourceId, mapper.readTree(json));
        weatherUpdate = System.currentTimeMillis();
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of the app's server setting that points it here. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher tile = TILE.matcher(path);
            Matcher weather = WEATHER.matcher(path);
            Matcher slopeMap = SLOPE_MAP.matcher(path);
            if ("GET".equals(exchange.getRequestMethod()) && tile.matches()) {
                send(exchange, 200, "image/png", tile(Integer.parseInt(tile.group(2)), Integer.parseInt(tile.group(3))));
            } else if ("GET".equals(exchange.getRequestMethod()) && slopeMap.matches() && slopeMaps.has(slopeMap.group(1))) {
                send(exchange, 200, "application/json", mapper.writeValueAsBytes(slopeMaps.get(slopeMap.group(1))));
            } else if ("GET".equals(exchange.getRequestMethod()) && path.endsWith("/web/index.html")) {
                try (InputStream page = StubServer.class.getResourceAsStream("skiplus.html")) {
                    send(exchange, 200, "text/html; charset=utf-8", page.readAllBytes());
                }
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/analyse")) {
                send(exchange, 200, "application/protobuf", SkimeterStub.analyse(exchange.getRequestBody().readAllBytes()));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/runs.php")) {
                skimeter.storeRuns(exchange.getRequestBody().readAllBytes());
                send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes());
            } else if ("GET".equals(exchange.getRequestMethod()) && weather.matches() && weathers.containsKey(Long.parseLong(weather.group(1)))) {
                send(exchange, 200, "application/json", mapper.writeValueAsBytes(datedWeather(weathers.get(Long.parseLong(weather.group(1))))));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes());
            }
        } finally {
            exchange.close();
        }
    }

    /** The weather with its dates: today's midnight, the days after, and the update time. */
    private JsonNode datedWeather(JsonNode held) {
        ObjectNode weather = held.deepCopy();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonNode area : weather.withArray("areas")) {
            ObjectNode areaNode = (ObjectNode) area;
            areaNode.put("lastModified", weatherUpdate);
            if (areaNode.has("lastSnowFallDaysAgo")) {
                areaNode.put("lastSnowFallDate", today - areaNode.remove("lastSnowFallDaysAgo").asLong() * DAY_MS);
            }
            if (areaNode.get("today") instanceof ObjectNode) {
                ((ObjectNode) areaNode.get("today")).put("date", today).put("lastModified", weatherUpdate);
            }
            int day = 1;
            for (JsonNode future : areaNode.withArray("futureDays")) {
                ((ObjectNode) future).put("date", today + day++ * DAY_MS).put("lastModified", weatherUpdate);
            }
        }
        return weather;
    }

    static byte[] tile(int col, int row) throws IOException {
        BufferedImage image = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor((col + row) % 2 == 0 ? new Color(0xE3F2FD) : new Color(0xC8E6C9));
        graphics.fillRect(0, 0, TILE_SIZE, TILE_SIZE);
        graphics.setColor(new Color(0x90A4AE));
        graphics.drawRect(0, 0, TILE_SIZE - 1, TILE_SIZE - 1);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    /** Runs the server on the port given (8080 by default) until the process ends. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stub server at " + server.getUrl());
    }
}
