/*
 * View binding for the ski score block of the activity detail. inflate builds
 * detail_activity_block_ski, and bind finds its two score TextViews, best score first, keeping
 * them with the LinearLayout root in final fields.
 */
package fr.zenberel.skiplus.modules.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.activity.R;

public final class DetailActivityBlockSkiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bestScoreValue;

  @NonNull
  public final TextView scoreValue;

  private DetailActivityBlockSkiBinding(@NonNull LinearLayout rootView, @NonNull TextView bestScoreValue, @NonNull TextView scoreValue) {
    this.rootView = rootView;
    this.bestScoreValue = bestScoreValue;
    this.scoreValue = scoreValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityBlockSkiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityBlockSkiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView below rather than by the inflater, so it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.detail_activity_block_ski, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityBlockSkiBinding bind(@NonNull View rootView) {
    int id;
    // If best_score_value is missing, the exception names it even when score_value is missing too,
    // because lookups stop at the first null.
    missingId: {
      id = R.id.best_score_value;
      TextView bestScoreValue = ViewBindings.findChildViewById(rootView, id);
      if (bestScoreValue == null) {
        break missingId;
      }

      id = R.id.score_value;
      TextView scoreValue = ViewBindings.findChildViewById(rootView, id);
      if (scoreValue == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a LinearLayout.
      return new DetailActivityBlockSkiBinding((LinearLayout) rootView, bestScoreValue, scoreValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
