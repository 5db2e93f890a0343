/*
 * Lets code create a SnowZoneButton through build(context), which also calls onFinishInflate
 * because no layout inflater runs for it.
 */
package fr.zenberel.modules.mountainweather.ui.fragment;

import android.content.Context;

/**
 * Subclass built in code, with build(context).
 */
public final class SnowZoneButton_
    extends SnowZoneButton
{

    public SnowZoneButton_(Context context) {
        super(context);
    }

    public static SnowZoneButton build(Context context) {
        SnowZoneButton_ instance = new SnowZoneButton_(context);
        instance.onFinishInflate();
        return instance;
    }
}
