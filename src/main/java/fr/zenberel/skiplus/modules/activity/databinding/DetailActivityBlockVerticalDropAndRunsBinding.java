/*
 * View binding for the vertical drop and runs block of the activity detail. inflate builds
 * detail_activity_block_vertical_drop_and_runs and hands its root to bind. bind looks up ten child
 * views by id, in the order of the fields, and keeps them in final public fields: the maximum
 * altitude, runs and vertical drop texts, plus the line chart with its container, scroll view and
 * cursor texts.
 */
package fr.zenberel.skiplus.modules.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.db.chart.view.LineChartView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.activity.R;

public final class DetailActivityBlockVerticalDropAndRunsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the given view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView altitudeMaxLabel;

  @NonNull
  public final TextView altitudeMaxValue;

  @NonNull
  public final TextView downValue;

  /**
   * A LineChartView from the com.db.chart library, bound under the same graph id that the distance
   * block uses for its bar chart.
   */
  @NonNull
  public final LineChartView graph;

  @NonNull
  public final FrameLayout graphContainer;

  @NonNull
  public final TextView graphCursorTime;

  @NonNull
  public final TextView graphCursorValue;

  @NonNull
  public final HorizontalScrollView graphScrollView;

  @NonNull
  public final TextView verticalDropLabel;

  @NonNull
  public final TextView verticalDropValue;

  /**
   * Private: only bind creates instances, once every view has been found.
   */
  private DetailActivityBlockVerticalDropAndRunsBinding(@NonNull LinearLayout rootView, @NonNull TextView altitudeMaxLabel, @NonNull TextView altitudeMaxValue, @NonNull TextView downValue, @NonNull LineChartView graph, @NonNull FrameLayout graphContainer, @NonNull TextView graphCursorTime, @NonNull TextView graphCursorValue, @NonNull HorizontalScrollView graphScrollView, @NonNull TextView verticalDropLabel, @NonNull TextView verticalDropValue) {
    this.rootView = rootView;
    this.altitudeMaxLabel = altitudeMaxLabel;
    this.altitudeMaxValue = altitudeMaxValue;
    this.downValue = downValue;
    this.graph = graph;
    this.graphContainer = graphContainer;
    this.graphCursorTime = graphCursorTime;
    this.graphCursorValue = graphCursorValue;
    this.graphScrollView = graphScrollView;
    this.verticalDropLabel = verticalDropLabel;
    this.verticalDropValue = verticalDropValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityBlockVerticalDropAndRunsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters stay unapplied until it is put
    // in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityBlockVerticalDropAndRunsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The parent only lends layout parameters, and addView below does
    // the attaching, which fails when attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.detail_activity_block_vertical_drop_and_runs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityBlockVerticalDropAndRunsBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the message after a break names the missing view.
    int id;
    // The first null ends the lookups. With altitude_max_label and vertical_drop_value both
    // absent, only altitude_max_label is reported.
    missingId: {
      id = R.id.altitude_max_label;
      TextView altitudeMaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (altitudeMaxLabel == null) {
        break missingId;
      }

      id = R.id.altitude_max_value;
      TextView altitudeMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (altitudeMaxValue == null) {
        break missingId;
      }

      id = R.id.down_value;
      TextView downValue = ViewBindings.findChildViewById(rootView, id);
      if (downValue == null) {
        break missingId;
      }

      id = R.id.graph;
      LineChartView graph = ViewBindings.findChildViewById(rootView, id);
      if (graph == null) {
        break missingId;
      }

      id = R.id.graph_container;
      FrameLayout graphContainer = ViewBindings.findChildViewById(rootView, id);
      if (graphContainer == null) {
        break missingId;
      }

      id = R.id.graph_cursor_time;
      TextView graphCursorTime = ViewBindings.findChildViewById(rootView, id);
      if (graphCursorTime == null) {
        break missingId;
      }

      id = R.id.graph_cursor_value;
      TextView graphCursorValue = ViewBindings.findChildViewById(rootView, id);
      if (graphCursorValue == null) {
        break missingId;
      }

      id = R.id.graph_scroll_view;
      HorizontalScrollView graphScrollView = ViewBindings.findChildViewById(rootView, id);
      if (graphScrollView == null) {
        break missingId;
      }

      id = R.id.vertical_drop_label;
      TextView verticalDropLabel = ViewBindings.findChildViewById(rootView, id);
      if (verticalDropLabel == null) {
        break missingId;
      }

      id = R.id.vertical_drop_value;
      TextView verticalDropValue = ViewBindings.findChildViewById(rootView, id);
      if (verticalDropValue == null) {
        break missingId;
      }

      // Reached only when all ten views were found; a root that is not a LinearLayout makes this
      // cast throw.
      return new DetailActivityBlockVerticalDropAndRunsBinding((LinearLayout) rootView, altitudeMaxLabel, altitudeMaxValue, downValue, graph, graphContainer, graphCursorTime, graphCursorValue, graphScrollView, verticalDropLabel, verticalDropValue);
    }
    // The id becomes its package-qualified resource name, ending in id/down_value for the runs
    // text, in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
