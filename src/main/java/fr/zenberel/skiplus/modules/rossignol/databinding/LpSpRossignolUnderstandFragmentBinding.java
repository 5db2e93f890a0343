/*
 * Wraps a layout whose only bound view is its ConstraintLayout root, so bind performs no child
 * lookups and just checks and casts the root.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolUnderstandFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LpSpRossignolUnderstandFragmentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolUnderstandFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolUnderstandFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards only on request, matching the two-step pattern of
    // the other bindings.
    View root = inflater.inflate(R.layout.lp_sp_rossignol_understand_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolUnderstandFragmentBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so this explicit check turns a null argument into a
    // NullPointerException with message rootView instead of returning a binding whose root is
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LpSpRossignolUnderstandFragmentBinding((ConstraintLayout) rootView);
  }
}
