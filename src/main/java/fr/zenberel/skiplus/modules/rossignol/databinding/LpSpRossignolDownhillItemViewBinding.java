/*
 * Wraps the views of one downhill item card so callers reach them through typed final fields
 * instead of repeated id lookups. Either inflate method creates the layout and hands its root to
 * bind, which resolves six child views by id and fails fast if any is absent. bind can also be
 * called directly on a view inflated elsewhere. The resulting object holds no mutable state, and
 * getRoot returns the same CardView that bind received.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;

import fr.zenberel.skiplus.modules.rossignol.R;
import fr.zenberel.skiplus.modules.rossignol.ui.view.DownhillScoreBar;

public final class LpSpRossignolDownhillItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Chip bestDownhillIndicator;

  @NonNull
  public final TextView level;

  @NonNull
  public final TextView score;

  @NonNull
  public final DownhillScoreBar scoreBar;

  @NonNull
  public final TextView scoreLabel;

  @NonNull
  public final TextView title;

  private LpSpRossignolDownhillItemViewBinding(@NonNull CardView rootView,
      @NonNull Chip bestDownhillIndicator, @NonNull TextView level, @NonNull TextView score,
      @NonNull DownhillScoreBar scoreBar, @NonNull TextView scoreLabel, @NonNull TextView title) {
    this.rootView = rootView;
    this.bestDownhillIndicator = bestDownhillIndicator;
    this.level = level;
    this.score = score;
    this.scoreBar = scoreBar;
    this.scoreLabel = scoreLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolDownhillItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolDownhillItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent is only used to build matching layout
    // params. Attaching, when requested, happens in a separate addView step before bind runs.
    View root = inflater.inflate(R.layout.lp_sp_rossignol_downhill_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolDownhillItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, and a null result breaks out of this
    // labelled block with id still holding the failing lookup, so only the first missing view is
    // reported. Example: if best_downhill_indicator and level are found but score is not, the
    // exception names the score id.
    missingId: {
      id = R.id.best_downhill_indicator;
      Chip bestDownhillIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bestDownhillIndicator == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.score_bar;
      DownhillScoreBar scoreBar = ViewBindings.findChildViewById(rootView, id);
      if (scoreBar == null) {
        break missingId;
      }

      id = R.id.score_label;
      TextView scoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (scoreLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LpSpRossignolDownhillItemViewBinding((CardView) rootView, bestDownhillIndicator,
          level, score, scoreBar, scoreLabel, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
