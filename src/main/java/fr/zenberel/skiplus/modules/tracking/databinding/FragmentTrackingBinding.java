/*
 * Holds typed references to the views of the tracking layout so callers can skip repeated id
 * lookups. Either inflate method builds the layout and passes its root to bind. bind finds each
 * required child by id and hands them all to the private constructor. The root is kept for getRoot
 * and is also exposed as rootLayout.
 */
package fr.zenberel.skiplus.modules.tracking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.rossignol.ui.view.RossignolLiveTrackingView;
import fr.zenberel.skiplus.modules.tracking.R;

public final class FragmentTrackingBinding implements ViewBinding {
  /**
   * This is the same object as rootLayout, because bind passes the root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button endButton;

  @NonNull
  public final TextView explainationText;

  @NonNull
  public final ImageView recImage;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RossignolLiveTrackingView rossignolLiveTracking;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TextView timer;

  private FragmentTrackingBinding(@NonNull LinearLayout rootView, @NonNull Button endButton,
      @NonNull TextView explainationText, @NonNull ImageView recImage,
      @NonNull LinearLayout rootLayout, @NonNull RossignolLiveTrackingView rossignolLiveTracking,
      @NonNull Button startButton, @NonNull TextView timer) {
    this.rootView = rootView;
    this.endButton = endButton;
    this.explainationText = explainationText;
    this.recImage = recImage;
    this.rootLayout = rootLayout;
    this.rossignolLiveTracking = rossignolLiveTracking;
    this.startButton = startButton;
    this.timer = timer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching is done by hand below, so root is the
    // inflated layout itself and not the parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_tracking, parent, false);
    // Passing true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still naming the
    // missing view; the block itself can only end in a return.
    missingId: {
      id = R.id.endButton;
      Button endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.explainationText;
      TextView explainationText = ViewBindings.findChildViewById(rootView, id);
      if (explainationText == null) {
        break missingId;
      }

      id = R.id.recImage;
      ImageView recImage = ViewBindings.findChildViewById(rootView, id);
      if (recImage == null) {
        break missingId;
      }

      // The root doubles as rootLayout, so bind requires a LinearLayout root; any other type fails
      // here with a ClassCastException before the later lookups run.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rossignol_live_tracking;
      RossignolLiveTrackingView rossignolLiveTracking = ViewBindings.findChildViewById(rootView, id);
      if (rossignolLiveTracking == null) {
        break missingId;
      }

      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      return new FragmentTrackingBinding((LinearLayout) rootView, endButton, explainationText,
          recImage, rootLayout, rossignolLiveTracking, startButton, timer);
    }
    // getResourceName turns the id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
