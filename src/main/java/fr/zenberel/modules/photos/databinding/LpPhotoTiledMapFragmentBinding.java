/*
 * Wraps a layout whose root view is itself a RunwayMapView_, so no child lookup is needed. inflate
 * creates the view and bind wraps it, and the same object is exposed both through getRoot() and as
 * map.
 */
package fr.zenberel.modules.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.components.runwaymap.ui.RunwayMapView_;
import fr.zenberel.modules.photos.R;

public final class LpPhotoTiledMapFragmentBinding implements ViewBinding {
  @NonNull
  private final RunwayMapView_ rootView;

  @NonNull
  public final RunwayMapView_ map;

  private LpPhotoTiledMapFragmentBinding(@NonNull RunwayMapView_ rootView,
      @NonNull RunwayMapView_ map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public RunwayMapView_ getRoot() {
    return rootView;
  }

  @NonNull
  public static LpPhotoTiledMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpPhotoTiledMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_photo_tiled_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpPhotoTiledMapFragmentBinding bind(@NonNull View rootView) {
    // For this layout an explicit null test replaces the child-id checks. A null root gives a
    // NullPointerException with the message rootView, and a root of any other class fails the cast
    // below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RunwayMapView_ map = (RunwayMapView_) rootView;

    return new LpPhotoTiledMapFragmentBinding((RunwayMapView_) rootView, map);
  }
}
