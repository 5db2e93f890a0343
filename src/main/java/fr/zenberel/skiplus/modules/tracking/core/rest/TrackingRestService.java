/*
 * Exchanges JSON over HTTP with the server for the user's configured resort area. call is the
 * single path for every request: it builds the URL from the API root, the lower-cased area and the
 * given path, writes an optional body, and returns the status with the parsed body as a Result.
 * The instance methods shape the badge, tracking and statistic payloads and pick the user path;
 * only sendStatistic uses the stored Context, to read the current user id.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Tracking;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

/**
 * The SkiPlus server of the resort's area: sends what the user won and recorded, and fetches back
 * a recording. Calls block: make them off the UI thread.
 */
public class TrackingRestService {

    static final String API_URL = "https://skiplus.example/api/";
    /**
     * One shared ObjectMapper serializes request bodies and parses replies; Jackson mappers can be
     * shared across threads once configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Context context;

    public TrackingRestService(Context context) {
        this.context = context;
    }

    /** An answer of the SkiPlus server: its HTTP status and JSON body. */
    public static final class Result {
        public final int code;
        public final JsonNode body;

        Result(int code, JsonNode body) {
            this.code = code;
            this.body = body;
        }

        public boolean isOk() {
            // Integer division keeps only the hundreds digit: 200 and 204 give 2 and pass, while
            // 302 gives 3 and 404 gives 4, so both fail.
            return code / 100 == 2;
        }
    }

    /** Calls the path under the API of the resort's area with a JSON body (or none). */
    public static Result call(String method, String path, Object body) throws IOException {
        String area = ClientConfig.getInstance().skiplusResortArea.name().toLowerCase(Locale.ROOT);
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url(API_URL + area + path)).openConnection();
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                // Output is enabled and the content type set only when there is a body, so a GET
                // sends neither.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream output = connection.getOutputStream()) {
                    MAPPER.writeValue(output, body);
                }
            }
            int code = connection.getResponseCode();
            // Below 400 the reply is read from the normal stream, and from 400 up from the error
            // stream, which can be null when there is no body, leaving Result.body null.
            try (InputStream input = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                JsonNode json = input == null ? null : MAPPER.readTree(input);
                return new Result(code, json);
            }
        } finally {
            // Runs after the reply is read or on any exception, so the connection never outlives
            // the call.
            connection.disconnect();
        }
    }

    public boolean sendBadge(int userId, int badgeId, long dateObtained) throws IOException {
        Map<String, Object> badge = new HashMap<>();
        badge.put("badgeId", badgeId);
        badge.put("dateObtained", dateObtained);
        // A failure status comes back as false; only I/O problems throw.
        return call("POST", "/users/" + userId + "/badges", badge).isOk();
    }

    public Result sendTracking(int userId, Tracking tracking) throws IOException {
        return call("POST", "/users/" + userId + "/trackings", tracking);
    }

    public Result sendStatistic(Statistic statistic) throws IOException {
        Map<String, Object> values = new HashMap<>();
        // A statistic without a station sends stationId as JSON null instead of failing on getId.
        values.put("stationId", statistic.getStation() == null ? null : statistic.getStation().getId());
        values.put("day", statistic.getDay());
        values.put("month", statistic.getMonth());
        values.put("year", statistic.getYear());
        values.put("denivele", statistic.getDenivele());
        values.put("distance", statistic.getDistance());
        values.put("maxSpeed", statistic.getMaxSpeed());
        values.put("maxAltitude", statistic.getMaxAltitude());
        values.put("nbDown", statistic.getNbDown());
        values.put("pointsBadges", statistic.getPointsBadges());
        values.put("pointsDenivele", statistic.getPointsDenivele());
        values.put("duration", statistic.getDuration());
        return call("POST", "/users/" + UserHelper.getCurrentUserId(context) + "/statistics", values);
    }

    /** The recording of that start date that the server keeps. */
    public Tracking getTracking(int userId, long date) throws IOException {
        Result result = call("GET", "/users/" + userId + "/trackings/" + date, null);
        if (!result.isOk()) {
            // Any status outside the 2xx range becomes an IOException carrying the date and the
            // code; for example, a 404 produces a message ending in (HTTP 404).
            throw new IOException("No tracking " + date + " (HTTP " + result.code + ")");
        }
        return MAPPER.treeToValue(result.body, Tracking.class);
    }
}
