package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * What opening a data model item does; none is needed to open a module.
 */
public class Action implements Serializable {
}
