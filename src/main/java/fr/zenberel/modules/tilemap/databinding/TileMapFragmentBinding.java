/*
 * Wraps the inflated tile_map_fragment layout, whose root view is itself the map, so getRoot and
 * map return the same RunwayMapView_ instance. Both inflate methods inflate the view detached, add
 * it to the parent only when asked, and then hand it to bind.
 */
package fr.zenberel.modules.tilemap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.components.runwaymap.ui.RunwayMapView_;
import fr.zenberel.modules.tilemap.R;

public final class TileMapFragmentBinding implements ViewBinding {
  @NonNull
  private final RunwayMapView_ rootView;

  @NonNull
  public final RunwayMapView_ map;

  private TileMapFragmentBinding(@NonNull RunwayMapView_ rootView, @NonNull RunwayMapView_ map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public RunwayMapView_ getRoot() {
    return rootView;
  }

  @NonNull
  public static TileMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TileMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand below, so when attachToParent is
    // true the parent must be non-null.
    View root = inflater.inflate(R.layout.tile_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TileMapFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast assumes the layout's root is a RunwayMapView_; any other root type throws
    // ClassCastException here.
    RunwayMapView_ map = (RunwayMapView_) rootView;
    return new TileMapFragmentBinding((RunwayMapView_) rootView, map);
  }
}
