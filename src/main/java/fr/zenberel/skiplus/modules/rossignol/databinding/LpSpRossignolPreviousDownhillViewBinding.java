/*
 * Binds the previous-downhill layout, a ConstraintLayout root with six text views and a Guideline,
 * into a holder with one final field per child. Both inflate methods create the view tree and then
 * call bind. bind looks up the seven children by id in a fixed order and builds the holder only if
 * every lookup succeeds; otherwise it throws, naming the first missing id.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolPreviousDownhillViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView downhillLabel;

  /**
   * A Guideline is a layout helper rather than visible content, but it has an id in the layout and
   * bind requires it like the text views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView levelLabel;

  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView scoreLabel;

  @NonNull
  public final TextView time;

  private LpSpRossignolPreviousDownhillViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView downhillLabel, @NonNull Guideline guideline,
      @NonNull TextView levelLabel, @NonNull TextView levelTitle, @NonNull TextView score,
      @NonNull TextView scoreLabel, @NonNull TextView time) {
    this.rootView = rootView;
    this.downhillLabel = downhillLabel;
    this.guideline = guideline;
    this.levelLabel = levelLabel;
    this.levelTitle = levelTitle;
    this.score = score;
    this.scoreLabel = scoreLabel;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolPreviousDownhillViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolPreviousDownhillViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_rossignol_previous_downhill_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolPreviousDownhillViewBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for error reporting: downhill_label is checked first and time last, so a
    // layout missing both reports downhill_label.
    missingId: {
      id = R.id.downhill_label;
      TextView downhillLabel = ViewBindings.findChildViewById(rootView, id);
      if (downhillLabel == null) {
        break missingId;
      }

      id = R.id.guideline;
      // A missing guideline aborts binding just like a missing text view; no child is optional.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.level_label;
      TextView levelLabel = ViewBindings.findChildViewById(rootView, id);
      if (levelLabel == null) {
        break missingId;
      }

      id = R.id.level_title;
      TextView levelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelTitle == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.score_label;
      TextView scoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (scoreLabel == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // All seven lookups succeeded. The cast to ConstraintLayout throws ClassCastException if the
      // layout's root is another type.
      return new LpSpRossignolPreviousDownhillViewBinding((ConstraintLayout) rootView, downhillLabel,
          guideline, levelLabel, levelTitle, score, scoreLabel, time);
    }
    // The exception is a NullPointerException carrying the resource name, thrown instead of
    // returning a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
