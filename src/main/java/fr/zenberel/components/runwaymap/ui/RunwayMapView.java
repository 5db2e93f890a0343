package fr.zenberel.components.runwaymap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.androidannotations.annotations.EViewGroup;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.modules.common.ui.UIStateDelegate;

/**
 * The runway map: a tiled map image in a TileView, loading (state LOADING) until its tiles came
 * (DATA) or some did not (ERROR).
 */
@EViewGroup
public class RunwayMapView extends FrameLayout {

    private final TileView tileView;
    private UIStateDelegate.UIState state = UIStateDelegate.UIState.LOADING;

    public RunwayMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tileView = new TileView(context);
        addView(tileView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(MapData mapData, UIStateDelegate.OnStateChangeListener listener) {
        setState(UIStateDelegate.UIState.LOADING, listener);
        tileView.load(mapData, complete ->
            setState(complete ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.ERROR, listener));
    }

    private void setState(UIStateDelegate.UIState state, UIStateDelegate.OnStateChangeListener listener) {
        this.state = state;
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    public UIStateDelegate.UIState getState() {
        return state;
    }

    public TileView getTileView() {
        return tileView;
    }
}
