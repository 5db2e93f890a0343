/*
 * Gives typed access to the inflated user-location layout, whose root view is itself an
 * AppCompatImageView. Both inflate overloads lead to bind, which wraps the root view.
 */
package fr.zenberel.components.runwaymap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.components.runwaymap.R;

public final class LpRunwayUserLocationBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  private LpRunwayUserLocationBinding(@NonNull AppCompatImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpRunwayUserLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpRunwayUserLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, and the root is added to the parent below
    // only when attachToParent is set. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.lp_runway_user_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpRunwayUserLocationBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is not an AppCompatImageView, this cast throws ClassCastException.
    return new LpRunwayUserLocationBinding((AppCompatImageView) rootView);
  }
}
