/*
 * Lists the states of the snow, each with a fixed French label, and UNDEF shows a dash.
 */
package fr.zenberel.modules.mountainweather.core.model;

/**
 * The state of the snow.
 */
public enum SnowQuality {
    UNDEF("-"),
    POWDER("Poudreuse"),
    PACKED("Damée"),
    SPRING("De printemps"),
    WET("Humide"),
    HARD("Dure");

    private final String text;

    SnowQuality(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
