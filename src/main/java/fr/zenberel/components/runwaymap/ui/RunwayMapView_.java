package fr.zenberel.components.runwaymap.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Subclass that the layouts name for the runway map view.
 */
public final class RunwayMapView_
    extends RunwayMapView
{

    public RunwayMapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
