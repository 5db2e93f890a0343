package fr.zenberel.modules.common.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

import fr.zenberel.modules.common.modules.ModuleType;

/**
 * One module of the app, as the shipped modules file describes it: its id, type, name and the data
 * its module parses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Source implements Serializable {

    private long id;
    private ModuleType type;
    private String name;
    private JsonNode data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ModuleType getType() {
        return type;
    }

    public void setType(ModuleType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonNode getData() {
        return data;
    }

    public void setData(JsonNode data) {
        this.data = data;
    }
}
