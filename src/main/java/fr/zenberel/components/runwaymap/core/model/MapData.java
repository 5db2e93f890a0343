package fr.zenberel.components.runwaymap.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.rest.ServerSetting;

/**
 * A tiled map image: its size in pixels and where its square tiles are on the content server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapData implements Serializable {

    @JsonProperty
    private long id;
    @JsonProperty
    private int width;
    @JsonProperty
    private int height;
    @JsonProperty
    private int tileSize;
    /** Under the content server's root, with {col} and {row} for the tile's place. */
    @JsonProperty
    private String tilesPath;

    /** The map of a module's source, or null when the source holds none. */
    public static MapData parse(Source source) {
        JsonNode map = source.getData() == null ? null : source.getData().get("map");
        if (map == null || map.isNull()) {
            return null;
        }
        try {
            return new ObjectMapper().treeToValue(map, MapData.class);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Bad map in source " + source.getId(), e);
        }
    }

    public long getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTileSize() {
        return tileSize;
    }

    public String getTileUrl(int col, int row) {
        String path = tilesPath.replace("{col}", String.valueOf(col)).replace("{row}", String.valueOf(row));
        return ServerSetting.url(ClientConfig.getInstance().rootUrl + "/" + path);
    }
}
