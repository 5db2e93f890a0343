/*
 * Binds the layout lp_runway_map_map_item, whose root view is itself a WayStateView. The binding
 * therefore has no child fields and only exposes that root. Both inflate overloads end in bind,
 * which casts the inflated view.
 */
package fr.zenberel.modules.runwaymap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.ui.WayStateView;

public final class LpRunwayMapMapItemBinding implements ViewBinding {
  @NonNull
  private final WayStateView rootView;

  private LpRunwayMapMapItemBinding(@NonNull WayStateView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public WayStateView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpRunwayMapMapItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpRunwayMapMapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and then adds the view by hand, so bind always gets the
    // inflated root and not the parent. Passing true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.lp_runway_map_map_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpRunwayMapMapItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any view that is not a WayStateView.
    return new LpRunwayMapMapItemBinding((WayStateView) rootView);
  }
}
