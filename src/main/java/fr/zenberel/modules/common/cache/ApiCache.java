/*
 * Answers typed JSON for a URL on one background thread, by way of CacheManager. get reads the
 * kept entry and serves it while fresh. Otherwise it fetches from the address ServerSetting
 * builds, parses the body, stores it under the URL as given with a new expiry, and answers. When
 * fetching, parsing or storing fails, the kept entry, parsed again, answers with the exception;
 * when none parses, onDataNotRetrieved gets it. CacheManager.init must run before any call.
 */
package fr.zenberel.modules.common.cache;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fr.zenberel.modules.common.rest.ServerSetting;

/**
 * Reads JSON answers of the servers through the cache store: a kept answer serves until it expires;
 * then the server is asked, and its answer kept for the time given. When the server fails, an
 * expired answer still serves, with the error.
 */
public class ApiCache {

    public interface Callback<T> {
        /**
         * e is null for a fresh answer, and set when a kept entry stands in after a failure.
         */
        void onDataRetrieved(T data, DateTime expirationDate, boolean wasInCache, Exception e);

        void onDataNotRetrieved(Exception e);
    }

    /**
     * One daemon thread runs the requests in order, so cache reads and writes never overlap, and
     * it does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "api-cache");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Unknown fields in answers are skipped rather than failing the parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ApiCache() {
    }

    /** Answers on the main thread. */
    public static <T> void get(String url, Class<T> type, long maxAgeMs, Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            CacheManager.Entry kept = CacheManager.getInstance().read(url);
            try {
                // An entry is fresh only strictly before its expiry. Written at 1000 with maxAgeMs
                // 60000, it expires at 61000 and serves through 60999.
                if (kept != null && kept.expiration > System.currentTimeMillis()) {
                    T data = MAPPER.readValue(kept.value, type);
                    main.post(() -> callback.onDataRetrieved(data, new DateTime(kept.expiration), true, null));
                    return;
                }
                // The cache key stays the URL as given; only the fetched address goes through
                // ServerSetting.url.
                String body = fetch(ServerSetting.url(url));
                T data = MAPPER.readValue(body, type);
                long expiration = System.currentTimeMillis() + maxAgeMs;
                // Stored only after the body parsed, so an answer that fails to parse never
                // replaces the kept one.
                CacheManager.getInstance().write(url, body, expiration);
                main.post(() -> callback.onDataRetrieved(data, new DateTime(expiration), false, null));
            } catch (Exception e) {
                T stale = null;
                try {
                    // If the kept entry does not parse either, there is nothing to serve.
                    stale = kept == null ? null : MAPPER.readValue(kept.value, type);
                } catch (IOException ignored) {
                }
                T data = stale;
                main.post(() -> {
                    if (data != null) {
                        callback.onDataRetrieved(data, new DateTime(kept.expiration), true, e);
                    } else {
                        callback.onDataNotRetrieved(e);
                    }
                });
            }
        });
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException and goes to the kept-entry
            // fallback.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads until the stream ends. The body is decoded as UTF-8 whatever the server
                // declares.
                for (int read; (read = input.read(buffer)) > 0; ) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Disconnects on every path, the error path included.
            connection.disconnect();
        }
    }
}
