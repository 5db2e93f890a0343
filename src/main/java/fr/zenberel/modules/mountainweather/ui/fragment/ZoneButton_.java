/*
 * Creates ZoneButton instances in code with build(context), calling onFinishInflate by hand since
 * no inflation from XML takes place.
 */
package fr.zenberel.modules.mountainweather.ui.fragment;

import android.content.Context;

/**
 * Subclass built in code, with build(context).
 */
public final class ZoneButton_
    extends ZoneButton
{

    public ZoneButton_(Context context) {
        super(context);
    }

    public static ZoneButton build(Context context) {
        ZoneButton_ instance = new ZoneButton_(context);
        instance.onFinishInflate();
        return instance;
    }
}
