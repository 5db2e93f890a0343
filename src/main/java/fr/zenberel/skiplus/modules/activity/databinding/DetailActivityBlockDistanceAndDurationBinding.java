/*
 * View binding for the distance and duration block of the activity detail. inflate builds the
 * detail_activity_block_distance_and_duration layout and passes its root to bind. bind finds
 * eleven child views by id in a fixed order and keeps them in final public fields: the distance,
 * duration and max speed views, plus the bar chart with its container, scroll view and cursor
 * texts.
 */
package fr.zenberel.skiplus.modules.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.db.chart.view.BarChartView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.activity.R;

public final class DetailActivityBlockDistanceAndDurationBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind only accepts a LinearLayout here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView distanceValue;

  @NonNull
  public final TextView durationValue;

  /**
   * A BarChartView from the com.db.chart library, whereas the vertical drop block binds a
   * LineChartView under the same graph id.
   */
  @NonNull
  public final BarChartView graph;

  @NonNull
  public final FrameLayout graphContainer;

  @NonNull
  public final TextView graphCursorTime;

  @NonNull
  public final TextView graphCursorValue;

  @NonNull
  public final HorizontalScrollView graphScrollView;

  @NonNull
  public final LinearLayout maxSpeedGroup;

  @NonNull
  public final TextView maxSpeedLabel;

  @NonNull
  public final TextView maxSpeedValue;

  /**
   * Private: instances come only from bind, after it has found every view.
   */
  private DetailActivityBlockDistanceAndDurationBinding(@NonNull LinearLayout rootView, @NonNull TextView distanceLabel, @NonNull TextView distanceValue, @NonNull TextView durationValue, @NonNull BarChartView graph, @NonNull FrameLayout graphContainer, @NonNull TextView graphCursorTime, @NonNull TextView graphCursorValue, @NonNull HorizontalScrollView graphScrollView, @NonNull LinearLayout maxSpeedGroup, @NonNull TextView maxSpeedLabel, @NonNull TextView maxSpeedValue) {
    this.rootView = rootView;
    this.distanceLabel = distanceLabel;
    this.distanceValue = distanceValue;
    this.durationValue = durationValue;
    this.graph = graph;
    this.graphContainer = graphContainer;
    this.graphCursorTime = graphCursorTime;
    this.graphCursorValue = graphCursorValue;
    this.graphScrollView = graphScrollView;
    this.maxSpeedGroup = maxSpeedGroup;
    this.maxSpeedLabel = maxSpeedLabel;
    this.maxSpeedValue = maxSpeedValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityBlockDistanceAndDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not applied until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityBlockDistanceAndDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not given to the inflater. The parent only lends layout parameters, and
    // the view is added by hand just after, which needs a non-null parent.
    View root = inflater.inflate(R.layout.detail_activity_block_distance_and_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityBlockDistanceAndDurationBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order and the first null breaks out to the throw. With both graph and
    // max_speed_value absent, only graph is reported.
    missingId: {
      id = R.id.distance_label;
      TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.distance_value;
      TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
      if (distanceValue == null) {
        break missingId;
      }

      id = R.id.duration_value;
      TextView durationValue = ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.graph;
      BarChartView graph = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.max_speed_group;
      LinearLayout maxSpeedGroup = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedGroup == null) {
        break missingId;
      }

      id = R.id.max_speed_label;
      TextView maxSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedLabel == null) {
        break missingId;
      }

      id = R.id.max_speed_value;
      TextView maxSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedValue == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; the cast fails if the layout root is not a
      // LinearLayout.
      return new DetailActivityBlockDistanceAndDurationBinding((LinearLayout) rootView, distanceLabel, distanceValue, durationValue, graph, graphContainer, graphCursorTime, graphCursorValue, graphScrollView, maxSpeedGroup, maxSpeedLabel, maxSpeedValue);
    }
    // getResourceName turns the numeric id into its package-qualified name, ending in id/graph for
    // the chart, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
