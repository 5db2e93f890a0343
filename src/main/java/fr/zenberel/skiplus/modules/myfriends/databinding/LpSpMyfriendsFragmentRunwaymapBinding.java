/*
 * Binds the runway map layout: it inflates the layout, finds the single map view by id and wraps
 * it with the FrameLayout root. If the map view is missing, binding stops with an exception that
 * names its resource id.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import fr.zenberel.components.runwaymap.ui.RunwayMapView_;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsFragmentRunwaymapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The map field holds the RunwayMapView_ type, so the view at this id must be that class.
   */
  @NonNull
  public final RunwayMapView_ map;

  private LpSpMyfriendsFragmentRunwaymapBinding(@NonNull FrameLayout rootView, @NonNull RunwayMapView_ map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsFragmentRunwaymapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsFragmentRunwaymapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps root as the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_fragment_runwaymap, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsFragmentRunwaymapBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, the break leaves id set to the map's id for the error message.
    missingId: {
      id = R.id.map;
      RunwayMapView_ map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new LpSpMyfriendsFragmentRunwaymapBinding((FrameLayout) rootView, map);
    }
    // getResourceName turns the id into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
