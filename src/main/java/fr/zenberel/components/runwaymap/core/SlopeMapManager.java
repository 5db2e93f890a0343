package fr.zenberel.components.runwaymap.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.components.runwaymap.core.model.SlopeMap;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.rest.ServerSetting;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ThreadUtils;

/**
 * The maps of the runway map sources and what they show, from the content server.
 */
public class SlopeMapManager {

    /** Told on the UI thread with the slope maps found, in the order asked. */
    public interface SlopeMapsCallback {
        void onSlopeMapsLoaded(List<SlopeMap> slopeMaps);
    }

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public MapData getMapDataFromSource(Source source) {
        return MapData.parse(source);
    }

    /** Fetches each map's slope map (content server, maps/{id}/slopemap); a map without one is left out. */
    public void retrieveSlopeMaps(List<Long> mapIds, SlopeMapsCallback callback) {
        ThreadUtils.executeOnBackground(() -> {
            List<SlopeMap> slopeMaps = new ArrayList<>();
            for (long id : mapIds) {
                try {
                    slopeMaps.add(MAPPER.readValue(new URL(ServerSetting.url(
                        ClientConfig.getInstance().rootUrl + "/maps/" + id + "/slopemap")), SlopeMap.class));
                } catch (Exception e) {
                    Logger.debug("No slope map " + id + ": " + e.getMessage());
                }
            }
            ThreadUtils.executeOnUi(() -> callback.onSlopeMapsLoaded(slopeMaps));
        }, 0);
    }
}
