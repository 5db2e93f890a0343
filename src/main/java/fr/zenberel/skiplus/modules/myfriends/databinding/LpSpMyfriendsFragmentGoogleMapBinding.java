package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.skiplus.modules.myfriends.R;

/**
 * View Binding for lp_sp_myfriends_fragment_google_map.xml
 */
public final class LpSpMyfriendsFragmentGoogleMapBinding implements ViewBinding {
  /**
   * The root view of this layout file.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private LpSpMyfriendsFragmentGoogleMapBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * @return the root view
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link LpSpMyfriendsFragmentGoogleMapBinding} from the specified
   * {@code layoutInflater}.
   */
  @NonNull
  public static LpSpMyfriendsFragmentGoogleMapBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // With no parent, layout_ attributes on the XML root are not applied.
    return inflate(layoutInflater, null, false);
  }
  /**
   * Inflates a new instance of {@link LpSpMyfriendsFragmentGoogleMapBinding} from the specified
   * {@code layoutInflater} and {@code parent} view group.
   *
   * @param attachToParent <code>true</code> if the inflated layout should be attached as a child
   * of {@code parent}
   */
  @NonNull
  public static LpSpMyfriendsFragmentGoogleMapBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned root is the layout itself and not the
    // parent. When attachToParent is true, parent must be non-null.
    View root = layoutInflater.inflate(R.layout.lp_sp_myfriends_fragment_google_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  /**
   * Binds an inflated view to a new instance of {@link LpSpMyfriendsFragmentGoogleMapBinding}.
   */
  @NonNull
  public static LpSpMyfriendsFragmentGoogleMapBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so null is rejected explicitly here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a ConstraintLayout; any other view throws ClassCastException.
    return new LpSpMyfriendsFragmentGoogleMapBinding((ConstraintLayout) rootView);
  }
}
