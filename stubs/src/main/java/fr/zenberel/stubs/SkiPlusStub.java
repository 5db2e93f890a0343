package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SkiPlus server (under .../api/{area}), state in memory: accounts signed in with
 * the terms of use, the stations, badges and challenges of skiplus.json (the badges each user won),
 * and the recordings and statistics sent.
 * <ul>
 * <li>POST /login: the account of that email, created on first sign-in; 403 until the terms are
 * accepted (a cguAcceptDate in the request accepts them).</li>
 * <li>GET /stations, /badges, /challenges ?userId&amp;since: what changed since then (seconds), with the
 * server's time; 403 for a user without the terms.</li>
 * <li>POST /users/{id}/badges, /trackings, /statistics: keeps them; GET /users/{id}/trackings/{date}.</li>
 * <li>/users/{id}/friends, /code, /location: {@link FriendsStub}.</li>
 * </ul>
 */
public final class SkiPlusStub {

    private static final Pattern PATH = Pattern.compile("/api/[a-z]+(/.*)");
    private static final Pattern USER_PATH = Pattern.compile("/users/(\\d+)/(badges|trackings|statistics)(?:/(\\d+))?");

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode catalog;
    private final long catalogUpdate = System.currentTimeMillis() / 1000;
    private final Map<String, ObjectNode> accounts = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, Long>> wonBadges = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Long, JsonNode>> trackings = new ConcurrentHashMap<>();
    private final Map<Integer, List<JsonNode>> statistics = new ConcurrentHashMap<>();
    private final FriendsStub friends = new FriendsStub(accounts);

    SkiPlusStub() throws IOException {
        try (InputStream input = SkiPlusStub.class.getResourceAsStream("skiplus.json")) {
            catalog = mapper.readTree(input);
        }
    }

    /** The last position that user sent, or null. */
    public JsonNode getLocation(int userId) {
        return friends.getLocation(userId);
    }

    /** The statistics that user sent. */
    public List<JsonNode> getStatistics(int userId) {
        return statistics.getOrDefault(userId, new ArrayList<>());
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            String query = exchange.getRequestURI().getQuery();
            JsonNode body = "POST".equals(exchange.getRequestMethod()) ? mapper.readTree(exchange.getRequestBody()) : null;
            if (!path.matches()) {
                send(exchange, 404, null);
            } else if ("/login".equals(path.group(1)) && body != null) {
                login(exchange, body);
            } else if (path.group(1).matches("/(stations|badges|challenges)")) {
                String kind = path.group(1).substring(1);
                int userId = Integer.parseInt(param(query, "userId", "0"));
                if (!accepted(userId)) {
                    send(exchange, 403, mapper.createObjectNode().put("error", "CGU_NOT_ACCEPTED"));
                } else {
                    send(exchange, 200, changes(kind, userId, Long.parseLong(param(query, "since", "0"))));
                }
            } else {
                Matcher user = USER_PATH.matcher(path.group(1));
                Matcher friendsPath = FriendsStub.PATH.matcher(path.group(1));
                Matcher matched = user.matches() ? user : friendsPath.matches() ? friendsPath : null;
                if (matched == null || !accepted(Integer.parseInt(matched.group(1)))) {
                    send(exchange, matched != null ? 403 : 404, null);
                } else if (matched == friendsPath) {
                    Object[] answer = friends.answer(exchange.getRequestMethod(), friendsPath, body);
                    send(exchange, (int) answer[0], (JsonNode) answer[1]);
                } else {
                    userData(exchange, Integer.parseInt(user.group(1)), user.group(2), user.group(3), body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, JsonNode body) throws IOException {
        String email = body.path("email").asText("");
        if (email.isEmpty()) {
            send(exchange, 400, null);
            return;
        }
        ObjectNode account = accounts.computeIfAbsent(email, e -> mapper.createObjectNode()
            .put("id", accounts.size() + 1)
            .put("email", e)
            .put("providerUserId", body.path("providerUserId").asText(null))
            .put("firstname", body.path("firstname").asText(null))
            .put("name", body.path("lastname").asText(null))
            .put("lang", body.path("language").asText(null))
            .put("cguAccepted", false));
        if (body.hasNonNull("cguAcceptDate")) {
            account.put("cguAccepted", true);
        }
        if (!account.get("cguAccepted").asBoolean()) {
            send(exchange, 403, mapper.createObjectNode().put("error", "CGU_NOT_ACCEPTED"));
            return;
        }
        send(exchange, 200, account);
    }

    private boolean accepted(int userId) {
        return accounts.values().stream().anyMatch(a -> a.get("id").asInt() == userId && a.get("cguAccepted").asBoolean());
    }

    private JsonNode changes(String kind, int userId, long since) {
        ObjectNode answer = mapper.createObjectNode().put("timestamp", System.currentTimeMillis() / 1000);
        ArrayNode items = answer.putArray(kind);
        Map<Integer, Long> won = wonBadges.getOrDefault(userId, new ConcurrentHashMap<>());
        for (JsonNode item : catalog.get(kind)) {
            boolean wonSince = "badges".equals(kind) && won.containsKey(item.get("id").asInt());
            if (catalogUpdate > since || wonSince) {
                ObjectNode copy = item.deepCopy();
                if (wonSince) {
                    copy.put("obtained", true).put("dateObtained", won.get(item.get("id").asInt()));
                }
                items.add(copy);
            }
        }
        return answer;
    }

    private void userData(HttpExchange exchange, int userId, String kind, String date, JsonNode body) throws IOException {
        if (body == null) {
            JsonNode tracking = "trackings".equals(kind) && date != null
                ? trackings.getOrDefault(userId, new ConcurrentHashMap<>()).get(Long.parseLong(date)) : null;
            send(exchange, tracking == null ? 404 : 200, tracking);
            return;
        }
        switch (kind) {
            case "badges":
                wonBadges.computeIfAbsent(userId, u -> new ConcurrentHashMap<>()).put(body.get("badgeId").asInt(), body.path("dateObtained").asLong());
                break;
            case "trackings":
                trackings.computeIfAbsent(userId, u -> new ConcurrentHashMap<>()).put(body.get("date").asLong(), body);
                break;
            default:
                List<JsonNode> days = statistics.computeIfAbsent(userId, u -> new ArrayList<>());
                // A day's statistic sent again replaces the one before.
                days.removeIf(day -> day.get("day").equals(body.get("day")) && day.get("month").equals(body.get("month"))
                    && day.get("year").equals(body.get("year")) && day.get("stationId").equals(body.get("stationId")));
                days.add(body);
        }
        send(exchange, 200, mapper.createObjectNode().put("ok", true));
    }

    private static String param(String query, String name, String fallback) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return fallback;
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(bytes);
            }
        }
    }
}
