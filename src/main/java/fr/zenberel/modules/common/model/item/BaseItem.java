package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * An item of the app's data model that a screen can open.
 */
public class BaseItem implements Serializable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
