/*
 * Binds the last-downhill layout, whose root is a ConstraintLayout, to eight typed child views,
 * including an avatar image, min and max score texts and a score bar. Callers either inflate the
 * layout through one of the two inflate methods, which both end in bind, or pass an already
 * inflated root to bind directly. bind resolves the children in a fixed order and constructs the
 * immutable holder only after every one was found, so a partially filled binding is never
 * returned.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.common.ui.CircleImageView;
import fr.zenberel.skiplus.modules.rossignol.R;
import fr.zenberel.skiplus.modules.rossignol.ui.view.DownhillScoreBar;

public final class LpSpRossignolLastDownhillViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView levelAvatar;

  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView maxScore;

  @NonNull
  public final TextView minScore;

  @NonNull
  public final TextView score;

  @NonNull
  public final DownhillScoreBar scoreBar;

  @NonNull
  public final TextView scoreLabel;

  @NonNull
  public final TextView title;

  private LpSpRossignolLastDownhillViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView levelAvatar, @NonNull TextView levelTitle,
      @NonNull TextView maxScore, @NonNull TextView minScore, @NonNull TextView score,
      @NonNull DownhillScoreBar scoreBar, @NonNull TextView scoreLabel, @NonNull TextView title) {
    this.rootView = rootView;
    this.levelAvatar = levelAvatar;
    this.levelTitle = levelTitle;
    this.maxScore = maxScore;
    this.minScore = minScore;
    this.score = score;
    this.scoreBar = scoreBar;
    this.scoreLabel = scoreLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolLastDownhillViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolLastDownhillViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating with attachToRoot false lets the inflater build layout params
    // that match that parent. The view is then added explicitly when attachToParent is true, which
    // requires parent to be a real ViewGroup.
    View root = inflater.inflate(R.layout.lp_sp_rossignol_last_downhill_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolLastDownhillViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run level_avatar, level_title, max_score, min_score, score, score_bar, score_label,
    // title. The first null breaks here with id set, and getResourceName turns that int into a
    // readable resource name for the exception text. If min_score and every later view are
    // missing, only min_score is named.
    missingId: {
      id = R.id.level_avatar;
      CircleImageView levelAvatar = ViewBindings.findChildViewById(rootView, id);
      if (levelAvatar == null) {
        break missingId;
      }

      id = R.id.level_title;
      TextView levelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelTitle == null) {
        break missingId;
      }

      id = R.id.max_score;
      TextView maxScore = ViewBindings.findChildViewById(rootView, id);
      if (maxScore == null) {
        break missingId;
      }

      id = R.id.min_score;
      TextView minScore = ViewBindings.findChildViewById(rootView, id);
      if (minScore == null) {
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

      return new LpSpRossignolLastDownhillViewBinding((ConstraintLayout) rootView, levelAvatar,
          levelTitle, maxScore, minScore, score, scoreBar, scoreLabel, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
