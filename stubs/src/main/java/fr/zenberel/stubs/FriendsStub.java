package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SkiPlus friends service (under .../api/{area}/users/{id}), state in memory: each
 * user's share code, friends (and whether the user shares their position with each) and last position.
 * <ul>
 * <li>GET /friends: the friends, each with their last position when they share it with the user, and
 * when the list expires (ms).</li>
 * <li>POST /friends {code}: adds the code's owner both ways; 400 for the user's own code, 404 for an
 * unknown code, 409 when already friends.</li>
 * <li>DELETE /friends/{friendId}; POST /friends/{friendId}/share {shareWith}: the list after.</li>
 * <li>GET /code: the user's share code; POST /code: a new one.</li>
 * <li>POST /location {latitude, longitude, altitude, date}: the user's position.</li>
 * </ul>
 */
final class FriendsStub {

    static final Pattern PATH = Pattern.compile("/users/(\\d+)/(friends|code|location)(?:/(\\d+))?(/share)?");
    private static final long LIST_LIFETIME_MS = 60_000;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    private final Map<String, ObjectNode> accounts;
    /** User, then friend: whether the user shares their position with that friend. */
    private final Map<Integer, Map<Integer, Boolean>> friends = new ConcurrentHashMap<>();
    private final Map<Integer, String> codes = new ConcurrentHashMap<>();
    private final Map<Integer, JsonNode> locations = new ConcurrentHashMap<>();

    FriendsStub(Map<String, ObjectNode> accounts) {
        this.accounts = accounts;
    }

    JsonNode getLocation(int userId) {
        return locations.get(userId);
    }

    /** The answer's status and body for that request. */
    Object[] answer(String method, Matcher path, JsonNode body) {
        int userId = Integer.parseInt(path.group(1));
        String friendId = path.group(3);
        switch (path.group(2)) {
            case "code":
                if ("POST".equals(method) || !codes.containsKey(userId)) {
                    codes.put(userId, String.format("%03d %03d", random.nextInt(1000), random.nextInt(1000)));
                }
                return new Object[] {200, mapper.createObjectNode().put("code", codes.get(userId))};
            case "location":
                locations.put(userId, body);
                return new Object[] {200, mapper.createObjectNode().put("ok", true)};
            default:
                Map<Integer, Boolean> mine = friends.computeIfAbsent(userId, u -> new ConcurrentHashMap<>());
                if ("POST".equals(method) && friendId == null) {
                    int status = add(userId, body.path("code").asText().replaceAll("\\s", ""));
                    if (status != 200) {
                        return new Object[] {status, null};
                    }
                } else if ("DELETE".equals(method) && friendId != null) {
                    mine.remove(Integer.parseInt(friendId));
                    friends.getOrDefault(Integer.parseInt(friendId), new ConcurrentHashMap<>()).remove(userId);
                } else if (path.group(4) != null && mine.containsKey(Integer.parseInt(friendId))) {
                    mine.put(Integer.parseInt(friendId), body.path("shareWith").asBoolean());
                }
                return new Object[] {200, list(userId)};
        }
    }

    private int add(int userId, String code) {
        Integer owner = codes.entrySet().stream().filter(e -> e.getValue().replaceAll("\\s", "").equals(code))
            .map(Map.Entry::getKey).findFirst().orElse(null);
        if (owner == null) {
            return 404;
        }
        if (owner == userId) {
            return 400;
        }
        Map<Integer, Boolean> mine = friends.computeIfAbsent(userId, u -> new ConcurrentHashMap<>());
        if (mine.containsKey(owner)) {
            return 409;
        }
        mine.put(owner, true);
        friends.computeIfAbsent(owner, u -> new ConcurrentHashMap<>()).put(userId, true);
        return 200;
    }

    private JsonNode list(int userId) {
        ObjectNode answer = mapper.createObjectNode().put("expirationDate", System.currentTimeMillis() + LIST_LIFETIME_MS);
        ArrayNode list = answer.putArray("friends");
        friends.getOrDefault(userId, new ConcurrentHashMap<>()).forEach((friendId, shareWith) -> {
            ObjectNode account = accounts.values().stream().filter(a -> a.get("id").asInt() == friendId).findFirst().orElseThrow();
            ObjectNode friend = list.addObject().put("id", friendId).put("firstname", account.path("firstname").asText(""))
                .put("lastname", account.path("name").asText("")).put("shareWith", shareWith);
            if (friends.getOrDefault(friendId, new ConcurrentHashMap<>()).getOrDefault(userId, false) && locations.containsKey(friendId)) {
                friend.set("location", locations.get(friendId));
            }
        });
        return answer;
    }
}
