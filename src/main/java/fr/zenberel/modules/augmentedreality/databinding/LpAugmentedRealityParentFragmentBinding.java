/*
 * Binds the lp_augmented_reality_parent_fragment layout, whose root view is itself the FrameLayout
 * exposed as data, so no child lookup is needed. The inflate overloads inflate unattached, add to
 * the parent only on request, and then delegate to bind.
 */
package fr.zenberel.modules.augmentedreality.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.augmentedreality.R;

public final class LpAugmentedRealityParentFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout data;

  private LpAugmentedRealityParentFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout data) {
    this.rootView = rootView;
    this.data = data;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpAugmentedRealityParentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpAugmentedRealityParentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the single addView below is the only attach; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.lp_augmented_reality_parent_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAugmentedRealityParentFragmentBinding bind(@NonNull View rootView) {
    // A null view fails here with the message rootView instead of failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // data and the root are the same object; a root of any other type throws ClassCastException.
    FrameLayout data = (FrameLayout) rootView;

    return new LpAugmentedRealityParentFragmentBinding((FrameLayout) rootView, data);
  }
}
