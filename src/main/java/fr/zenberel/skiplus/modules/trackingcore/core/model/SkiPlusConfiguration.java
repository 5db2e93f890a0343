/*
 * Reads a module's options once, in the constructor, from its source's JSON data.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import fr.zenberel.modules.common.config.Source;

/**
 * The settings of a SkiPlus module, from its source's data: whether speeds show, and which
 * categories of content are visible.
 */
public class SkiPlusConfiguration {

    public enum Category { CHALLENGE, RANKING, STATISTIC }

    private final long sourceId;
    private final boolean displaySpeed;
    private final List<Category> visibleCategories = new ArrayList<>();

    public SkiPlusConfiguration(Source source) {
        JsonNode data = source.getData();
        sourceId = source.getId();
        // path returns a missing node for an absent key, so an absent or non-boolean flag gives
        // false; null data also gives false.
        displaySpeed = data != null && data.path("displaySpeed").asBoolean(false);
        if (data != null) {
            // Keeps the array's order and any repeats. An absent key iterates nothing, and text
            // that names no Category makes valueOf throw IllegalArgumentException.
            for (JsonNode category : data.path("visibleCategories")) {
                visibleCategories.add(Category.valueOf(category.asText()));
            }
        }
    }

    public long getSourceId() {
        return sourceId;
    }

    public boolean shouldDisplaySpeed() {
        return displaySpeed;
    }

    /**
     * Returns the list itself, so callers see and can change its content.
     */
    public Collection<Category> getVisibleCategories() {
        return visibleCategories;
    }
}
