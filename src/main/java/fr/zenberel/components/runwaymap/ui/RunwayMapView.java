/*
 * Holds one TileView that fills the frame and steers it. init first asks SlopeMapManager for the
 * map's slope map and only then loads the tiles. The slope map turns latitude and longitude into
 * image pixels and tells whether HD tiles exist, and downloadHd reloads the view from them. Marker
 * and focus calls pass through to the TileView, with one user marker created on first use and
 * moved after that.
 */
package fr.zenberel.components.runwaymap.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.androidannotations.annotations.EViewGroup;

import java.util.Collections;

import fr.zenberel.components.runwaymap.core.SlopeMapManager;
import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.components.runwaymap.core.model.SlopeMap;
import fr.zenberel.components.runwaymap.databinding.LpRunwayUserLocationBinding;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.ui.UIStateDelegate;

/**
 * The runway map: a tiled map image in a TileView, loading (state LOADING) until its tiles came
 * (DATA) or some did not (ERROR); markers over it, placed on the ground through its slope map.
 */
@EViewGroup
public class RunwayMapView extends FrameLayout {

    private final TileView tileView;
    /**
     * Starts as LOADING, so getState reads loading even before init is called.
     */
    private UIStateDelegate.UIState state = UIStateDelegate.UIState.LOADING;
    private SlopeMap slopeMap;
    private boolean hdLoaded;
    private View userMarker;

    public RunwayMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tileView = new TileView(context);
        addView(tileView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the map's slope map (where it lies), then its tiles. */
    public void init(MapData mapData, UIStateDelegate.OnStateChangeListener listener) {
        setState(UIStateDelegate.UIState.LOADING, listener);
        new SlopeMapManager().retrieveSlopeMaps(Collections.singletonList(mapData.getId()), slopeMaps -> {
            // An empty result, as when the server gave no slope map for this id, still lets the
            // tiles load. Only positioning and the HD button are then unavailable.
            slopeMap = slopeMaps.isEmpty() ? null : slopeMaps.get(0);
            tileView.load(mapData, complete ->
                setState(complete ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.ERROR, listener));
        });
    }

    public SlopeMap getSlopeMap() {
        return slopeMap;
    }

    /** True when the map has HD tiles not loaded yet. */
    public boolean showHdButton() {
        return slopeMap != null && slopeMap.getHd() != null && !hdLoaded;
    }

    /** Loads the HD tiles in place of the others, telling their progress. */
    public void downloadHd(DownloadManager.DownloadListener listener) {
        // Needs a slope map with HD tiles, which showHdButton checks. The TileView drops the tiles
        // shown so far and shows the HD set as it arrives.
        tileView.load(slopeMap.getHd(), new TileView.TilesListener() {
            @Override
            public void onTilesLoaded(boolean complete) {
                // A failed set leaves hdLoaded false, so showHdButton offers the download again.
                hdLoaded = complete;
                if (complete) {
                    listener.downloadEnded();
                } else {
                    listener.downloadFailed();
                }
            }

            @Override
            public void onProgress(int percent) {
                listener.downloadProgressPercent(percent);
            }
        });
    }

    public PointF getCoordinatesOnImage(double latitude, double longitude) {
        return slopeMap == null ? null : slopeMap.getCoordinatesOnImage(latitude, longitude);
    }

    public void displayUserMarker(float x, float y) {
        if (userMarker == null) {
            // Inflated against this frame to get its layout params but not attached, because
            // TileView.addMarker adds it to its own parent, which is this view. The -0.5 anchors
            // centre it on the point.
            userMarker = LpRunwayUserLocationBinding.inflate(LayoutInflater.from(getContext()), this, false).getRoot();
            tileView.addMarker(userMarker, x, y, -0.5f, -0.5f, TileView.MarkerType.USER);
        } else {
            tileView.moveMarker(userMarker, x, y);
        }
    }

    public void hideUserMarker() {
        if (userMarker != null) {
            tileView.removeMarker(userMarker);
            userMarker = null;
        }
    }

    public void removeMarker(View marker) {
        tileView.removeMarker(marker);
    }

    public void slideToAndCenter(float x, float y) {
        tileView.setFocus(new PointF(x, y));
    }

    public void animateToCenter() {
        tileView.setFocus(null);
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
