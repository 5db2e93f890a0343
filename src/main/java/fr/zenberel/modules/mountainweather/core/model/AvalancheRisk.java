/*
 * Maps the avalanche danger level read from JSON to a constant and to its icon in one of two icon
 * sets. Jackson builds it through fromLevel, so an unknown level becomes UNDEF instead of failing.
 */
package fr.zenberel.modules.mountainweather.core.model;

import com.fasterxml.jackson.annotation.JsonCreator;

import fr.zenberel.modules.mountainweather.R;

/**
 * The avalanche danger level, 1 to 5 (UNDEF when not given).
 */
public enum AvalancheRisk {
    /**
     * Both icon resources are 0, which names no drawable, so getDrawableRes gives 0 for it.
     */
    UNDEF(0, 0, 0),
    LOW(1, R.drawable.lp_mountain_weather_avalanche_1, R.drawable.lp_mountain_weather_avalanche_us_1),
    MODERATE(2, R.drawable.lp_mountain_weather_avalanche_2, R.drawable.lp_mountain_weather_avalanche_us_2),
    CONSIDERABLE(3, R.drawable.lp_mountain_weather_avalanche_3, R.drawable.lp_mountain_weather_avalanche_us_3),
    HIGH(4, R.drawable.lp_mountain_weather_avalanche_4, R.drawable.lp_mountain_weather_avalanche_us_4),
    VERY_HIGH(5, R.drawable.lp_mountain_weather_avalanche_5, R.drawable.lp_mountain_weather_avalanche_us_5);

    private final int level;
    private final int drawableRes;
    private final int usDrawableRes;

    AvalancheRisk(int level, int drawableRes, int usDrawableRes) {
        this.level = level;
        this.drawableRes = drawableRes;
        this.usDrawableRes = usDrawableRes;
    }

    @JsonCreator
    public static AvalancheRisk fromLevel(int level) {
        // Linear search over all constants: level 3 gives CONSIDERABLE, while 0 or 7 gives UNDEF.
        for (AvalancheRisk risk : values()) {
            if (risk.level == level) {
                return risk;
            }
        }
        return UNDEF;
    }

    public int getLevel() {
        return level;
    }

    /** The icon of the level, in the US danger scale's set or in the European one. */
    public int getDrawableRes(boolean us) {
        return us ? usDrawableRes : drawableRes;
    }
}
