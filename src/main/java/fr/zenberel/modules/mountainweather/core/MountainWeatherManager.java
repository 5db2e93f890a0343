package fr.zenberel.modules.mountainweather.core;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.mountainweather.core.model.MountainWeather;

/**
 * Reads the weather of the module's source from the content server, through the cache.
 */
public class MountainWeatherManager {

    /** How long a weather answer serves before the server is asked again. */
    static final long MAX_AGE_MS = 15 * 60 * 1000L;

    private long sourceId;

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void getWeather(ApiCache.Callback<MountainWeather> callback) {
        ApiCache.get(ClientConfig.getInstance().rootUrl + "/mountainweather/" + sourceId, MountainWeather.class, MAX_AGE_MS, callback);
    }
}
