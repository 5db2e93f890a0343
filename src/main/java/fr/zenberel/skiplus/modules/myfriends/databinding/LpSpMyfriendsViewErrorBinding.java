/*
 * Wraps the error layout, whose root is itself the TextView shown, so the binding has no child
 * fields. bind only checks the view for null and casts it.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsViewErrorBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LpSpMyfriendsViewErrorBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsViewErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsViewErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_myfriends_view_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsViewErrorBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView. A root that is not a
    // TextView fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LpSpMyfriendsViewErrorBinding((TextView) rootView);
  }
}
