/*
 * Binds a run item card: a CardView root with date and distance texts, a details container and two
 * share image views. inflate creates the card and passes it to bind. bind resolves the five
 * children by id and constructs the holder only when all are present; otherwise it throws with the
 * first missing id's name.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolRunItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView date;

  /**
   * Typed as LinearLayout, so the view carrying the details id must be a LinearLayout or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout details;

  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageView shareBleBtn;

  @NonNull
  public final ImageView shareBtn;

  private LpSpRossignolRunItemViewBinding(@NonNull CardView rootView, @NonNull TextView date,
      @NonNull LinearLayout details, @NonNull TextView distance, @NonNull ImageView shareBleBtn,
      @NonNull ImageView shareBtn) {
    this.rootView = rootView;
    this.date = date;
    this.details = details;
    this.distance = distance;
    this.shareBleBtn = shareBleBtn;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolRunItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolRunItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is always inflated detached; attachToParent only decides whether it is added to
    // parent afterwards.
    View root = inflater.inflate(R.layout.lp_sp_rossignol_run_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolRunItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run date, details, distance, share_ble_btn, share_btn, and each failure breaks with
    // id pointing at that lookup. Example: if only share_btn is missing, the first four lookups
    // succeed and the exception names share_btn.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.details;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.share_ble_btn;
      ImageView shareBleBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBleBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      return new LpSpRossignolRunItemViewBinding((CardView) rootView, date, details, distance,
          shareBleBtn, shareBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
