package fr.zenberel.modules.common.model.item;

/**
 * A module of the app, named by its source id.
 */
public class Module extends BaseItem {

    public Module(int id) {
        setId(id);
    }
}
