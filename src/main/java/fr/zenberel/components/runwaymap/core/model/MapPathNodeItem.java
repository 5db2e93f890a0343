package fr.zenberel.components.runwaymap.core.model;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;

import fr.zenberel.modules.common.config.Source;

/**
 * A node of a path drawn on a map: its position on the map image and the colour of the segment that
 * leaves it.
 */
public class MapPathNodeItem implements Serializable {

    private final float[] position;
    private final int color;

    public MapPathNodeItem(float[] position, int color) {
        this.position = position;
        this.color = color;
    }

    /** The path nodes a module's source holds, in order; none when it holds no path. */
    public static ArrayList<MapPathNodeItem> parse(Source source) {
        ArrayList<MapPathNodeItem> nodes = new ArrayList<>();
        JsonNode path = source.getData() == null ? null : source.getData().get("path");
        if (path != null) {
            for (JsonNode node : path) {
                JsonNode position = node.get("position");
                nodes.add(new MapPathNodeItem(
                    new float[] {(float) position.get(0).asDouble(), (float) position.get(1).asDouble()},
                    Color.parseColor(node.get("color").asText())));
            }
        }
        return nodes;
    }

    public float[] getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }
}
