/*
 * Gives typed access to the day summary card: a LinearLayout with a header, a ScoreArc, score
 * texts, three PerformanceBar views, several images and a details button. It is built either by
 * inflate, which creates the tree from the card layout and passes it on, or by bind on a tree that
 * already exists. bind checks all thirteen ids before building anything, so an instance never
 * holds a null view.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import fr.zenberel.skiplus.modules.rossignol.ui.view.PerformanceBar;
import fr.zenberel.skiplus.modules.rossignol.ui.view.ScoreArc;
import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolDaySummaryCardBinding implements ViewBinding {
  /**
   * The card's outer LinearLayout, returned by getRoot; it is private so it is reached only
   * through the ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScoreArc arc;

  @NonNull
  public final TextView averageScore;

  @NonNull
  public final PerformanceBar commitmentBar;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView info;

  @NonNull
  public final ImageView levelAvatar;

  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView maxScore;

  @NonNull
  public final PerformanceBar paceBar;

  @NonNull
  public final ImageView pastille;

  @NonNull
  public final PerformanceBar powerBar;

  @NonNull
  public final ImageView progression;

  @NonNull
  public final Button showDetailsBtn;

  /**
   * Only bind calls this, after every lookup has succeeded; the argument order matches the field
   * order, so a change to the layout's ids must keep the two in step.
   */
  private LpSpRossignolDaySummaryCardBinding(@NonNull LinearLayout rootView, @NonNull ScoreArc arc, @NonNull TextView averageScore, @NonNull PerformanceBar commitmentBar, @NonNull LinearLayout header, @NonNull ImageView info, @NonNull ImageView levelAvatar, @NonNull TextView levelTitle, @NonNull TextView maxScore, @NonNull PerformanceBar paceBar, @NonNull ImageView pastille, @NonNull PerformanceBar powerBar, @NonNull ImageView progression, @NonNull Button showDetailsBtn) {
    this.rootView = rootView;
    this.arc = arc;
    this.averageScore = averageScore;
    this.commitmentBar = commitmentBar;
    this.header = header;
    this.info = info;
    this.levelAvatar = levelAvatar;
    this.levelTitle = levelTitle;
    this.maxScore = maxScore;
    this.paceBar = paceBar;
    this.pastille = pastille;
    this.powerBar = powerBar;
    this.progression = progression;
    this.showDetailsBtn = showDetailsBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolDaySummaryCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller adds the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolDaySummaryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_rossignol_day_summary_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolDaySummaryCardBinding bind(@NonNull View rootView) {
    // A single int tracks the id being looked up across all thirteen lookups, so one message at
    // the end can name whichever view was absent.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss; if both arc and info were absent,
      // only arc would be reported.
      id = R.id.arc;
      ScoreArc arc = ViewBindings.findChildViewById(rootView, id);
      if (arc == null) {
        break missingId;
      }

      id = R.id.average_score;
      TextView averageScore = ViewBindings.findChildViewById(rootView, id);
      if (averageScore == null) {
        break missingId;
      }

      id = R.id.commitment_bar;
      PerformanceBar commitmentBar = ViewBindings.findChildViewById(rootView, id);
      if (commitmentBar == null) {
        break missingId;
      }

      // header is itself a LinearLayout inside the root; the lookup searches the whole tree below
      // the root, not only its direct children.
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.level_avatar;
      ImageView levelAvatar = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.pace_bar;
      PerformanceBar paceBar = ViewBindings.findChildViewById(rootView, id);
      if (paceBar == null) {
        break missingId;
      }

      id = R.id.pastille;
      ImageView pastille = ViewBindings.findChildViewById(rootView, id);
      if (pastille == null) {
        break missingId;
      }

      id = R.id.power_bar;
      PerformanceBar powerBar = ViewBindings.findChildViewById(rootView, id);
      if (powerBar == null) {
        break missingId;
      }

      id = R.id.progression;
      ImageView progression = ViewBindings.findChildViewById(rootView, id);
      if (progression == null) {
        break missingId;
      }

      id = R.id.show_details_btn;
      Button showDetailsBtn = ViewBindings.findChildViewById(rootView, id);
      if (showDetailsBtn == null) {
        break missingId;
      }

      // Casting to LinearLayout holds only if the card layout's root is a LinearLayout; otherwise
      // this throws ClassCastException instead of the missing-view error.
      return new LpSpRossignolDaySummaryCardBinding((LinearLayout) rootView, arc, averageScore, commitmentBar, header, info, levelAvatar, levelTitle, maxScore, paceBar, pastille, powerBar, progression, showDetailsBtn);
    }
    // Reached only by a break; the NullPointerException carries the full resource name of the
    // first missing view, so the message names the id to check in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
