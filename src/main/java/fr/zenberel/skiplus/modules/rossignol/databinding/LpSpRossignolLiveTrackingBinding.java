/*
 * Binds the live tracking layout: a LinearLayout root holding one LastDownhillView and two
 * PreviousDownhillView instances. inflate builds the layout and delegates to bind, which finds the
 * three children by id and throws if any is missing.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.rossignol.R;
import fr.zenberel.skiplus.modules.rossignol.ui.view.LastDownhillView;
import fr.zenberel.skiplus.modules.rossignol.ui.view.PreviousDownhillView;

public final class LpSpRossignolLiveTrackingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LastDownhillView lastDownhill;

  /**
   * Two separate previous-downhill slots that share a type and are told apart only by their ids,
   * previous_downhill1 and previous_downhill2.
   */
  @NonNull
  public final PreviousDownhillView previousDownhill1;

  @NonNull
  public final PreviousDownhillView previousDownhill2;

  private LpSpRossignolLiveTrackingBinding(@NonNull LinearLayout rootView,
      @NonNull LastDownhillView lastDownhill,
      @NonNull PreviousDownhillView previousDownhill1,
      @NonNull PreviousDownhillView previousDownhill2) {
    this.rootView = rootView;
    this.lastDownhill = lastDownhill;
    this.previousDownhill1 = previousDownhill1;
    this.previousDownhill2 = previousDownhill2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolLiveTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolLiveTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_rossignol_live_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolLiveTrackingBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in order last_downhill, previous_downhill1, previous_downhill2. A null
    // result leaves id on the failed lookup and jumps past the return to the throw below, so the
    // constructor runs only when all three views exist.
    missingId: {
      id = R.id.last_downhill;
      LastDownhillView lastDownhill = ViewBindings.findChildViewById(rootView, id);
      if (lastDownhill == null) {
        break missingId;
      }

      id = R.id.previous_downhill1;
      PreviousDownhillView previousDownhill1 = ViewBindings.findChildViewById(rootView, id);
      if (previousDownhill1 == null) {
        break missingId;
      }

      id = R.id.previous_downhill2;
      PreviousDownhillView previousDownhill2 = ViewBindings.findChildViewById(rootView, id);
      if (previousDownhill2 == null) {
        break missingId;
      }

      return new LpSpRossignolLiveTrackingBinding((LinearLayout) rootView, lastDownhill,
          previousDownhill1, previousDownhill2);
    }
    // Reached only through break. getResourceName converts the numeric id into a resource name,
    // for example one ending in id/previous_downhill2, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
