/*
 * Binds the detail-activity layout to typed fields. inflate turns the layout resource into a view
 * tree and hands it to bind. bind finds each required child by id, wraps the four nested blocks in
 * their own binding classes, and passes everything to the private constructor. The binding keeps
 * the views found at bind time and never looks them up again, so a re-inflated tree needs a new
 * binding. bind requires every listed id to be present or it throws.
 */
package fr.zenberel.skiplus.modules.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.rossignol.ui.view.DaySummaryCard;

/**
 * All fields are final and set once in the constructor, so a binding always points at the same
 * views; the only ways to get one are the static inflate and bind methods.
 */
public final class FragmentDetailActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Nested blocks are held as their own bindings rather than bare views, so callers reach a
   * block's children through that binding's fields.
   */
  @NonNull
  public final DetailActivityBlockBadgesBinding blockBadges;

  @NonNull
  public final DetailActivityBlockDistanceAndDurationBinding blockDistanceAndDuration;

  @NonNull
  public final DetailActivityBlockVerticalDropAndRunsBinding blockElevationAndDown;

  /**
   * Found directly as its custom view type and not wrapped in a binding, unlike the other blocks.
   */
  @NonNull
  public final DaySummaryCard blockRossignol;

  @NonNull
  public final DetailActivityBlockSkiBinding blockSki;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final CoordinatorLayout bottomSheetLayoutCoordinator;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final CardView notch;

  @NonNull
  public final ConstraintLayout notchContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final NestedScrollView scrollView;

  private FragmentDetailActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull DetailActivityBlockBadgesBinding blockBadges,
      @NonNull DetailActivityBlockDistanceAndDurationBinding blockDistanceAndDuration,
      @NonNull DetailActivityBlockVerticalDropAndRunsBinding blockElevationAndDown,
      @NonNull DaySummaryCard blockRossignol, @NonNull DetailActivityBlockSkiBinding blockSki,
      @NonNull FrameLayout bottomSheet, @NonNull CoordinatorLayout bottomSheetLayoutCoordinator,
      @NonNull FrameLayout mapContainer, @NonNull CardView notch,
      @NonNull ConstraintLayout notchContainer, @NonNull ProgressBar progress,
      @NonNull NestedScrollView scrollView) {
    // Plain field assignment in parameter order; bind has already checked every reference for null
    // before this runs.
    this.rootView = rootView;
    this.arrow = arrow;
    this.blockBadges = blockBadges;
    this.blockDistanceAndDuration = blockDistanceAndDuration;
    this.blockElevationAndDown = blockElevationAndDown;
    this.blockRossignol = blockRossignol;
    this.blockSki = blockSki;
    this.bottomSheet = bottomSheet;
    this.bottomSheetLayoutCoordinator = bottomSheetLayoutCoordinator;
    this.mapContainer = mapContainer;
    this.notch = notch;
    this.notchContainer = notchContainer;
    this.progress = progress;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout parameters of the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the layout's own root, not
    // the parent; attaching is then done by hand, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order and each sets id before searching, so the first absent view
    // decides the message; for example, if both notch and progress are missing, only notch's id is
    // reported.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.block_badges;
      View blockBadges = ViewBindings.findChildViewById(rootView, id);
      if (blockBadges == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so the nested bind always receives a found
      // view; the same pattern repeats for each block binding below.
      DetailActivityBlockBadgesBinding binding_blockBadges = DetailActivityBlockBadgesBinding.bind(blockBadges);

      id = R.id.block_distance_and_duration;
      View blockDistanceAndDuration = ViewBindings.findChildViewById(rootView, id);
      if (blockDistanceAndDuration == null) {
        break missingId;
      }
      DetailActivityBlockDistanceAndDurationBinding binding_blockDistanceAndDuration = DetailActivityBlockDistanceAndDurationBinding.bind(blockDistanceAndDuration);

      id = R.id.block_elevation_and_down;
      View blockElevationAndDown = ViewBindings.findChildViewById(rootView, id);
      if (blockElevationAndDown == null) {
        break missingId;
      }
      DetailActivityBlockVerticalDropAndRunsBinding binding_blockElevationAndDown = DetailActivityBlockVerticalDropAndRunsBinding.bind(blockElevationAndDown);

      id = R.id.block_rossignol;
      DaySummaryCard blockRossignol = ViewBindings.findChildViewById(rootView, id);
      if (blockRossignol == null) {
        break missingId;
      }

      id = R.id.block_ski;
      View blockSki = ViewBindings.findChildViewById(rootView, id);
      if (blockSki == null) {
        break missingId;
      }
      DetailActivityBlockSkiBinding binding_blockSki = DetailActivityBlockSkiBinding.bind(blockSki);

      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_layout_coordinator;
      CoordinatorLayout bottomSheetLayoutCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayoutCoordinator == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.notch;
      CardView notch = ViewBindings.findChildViewById(rootView, id);
      if (notch == null) {
        break missingId;
      }

      id = R.id.notch_container;
      ConstraintLayout notchContainer = ViewBindings.findChildViewById(rootView, id);
      if (notchContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout root is a
      // ConstraintLayout; any other root type fails here with ClassCastException, after all
      // children were found.
      return new FragmentDetailActivityBinding((ConstraintLayout) rootView, arrow, binding_blockBadges,
          binding_blockDistanceAndDuration, binding_blockElevationAndDown, blockRossignol,
          binding_blockSki, bottomSheet, bottomSheetLayoutCoordinator, mapContainer, notch,
          notchContainer, progress, scrollView);
    }
    // Converts the numeric id into its resource name in package:type/entry form, so the exception
    // names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
