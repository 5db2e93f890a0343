package fr.zenberel.modules.common.modules;

/**
 * The kinds of module a source can be; a module opens when a factory of its type is registered.
 */
public enum ModuleType {
    TILE_MAP,
    PHOTOS,
    MOUNTAIN_WEATHER,
    AUGMENTED_REALITY,
    RUNWAY_MAP,
    SKI_PLUS,
    SKI_PLUS_MY_FRIENDS,
    SKI_PLUS_ROSSIGNOL
}
