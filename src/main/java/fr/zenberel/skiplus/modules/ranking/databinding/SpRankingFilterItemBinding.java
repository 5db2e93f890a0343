/*
 * Wraps an inflated row layout whose root view is a TextView. Both inflate overloads inflate the
 * layout and pass the root to bind, which checks it for null and casts it; getRoot returns that
 * same TextView.
 */
package fr.zenberel.skiplus.modules.ranking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.skiplus.modules.ranking.R;

public final class SpRankingFilterItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpRankingFilterItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpRankingFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpRankingFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view separately below, so passing attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sp_ranking_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpRankingFilterItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given root is not a TextView.
    return new SpRankingFilterItemBinding((TextView) rootView);
  }
}
