/*
 * Binds one ski item: a FrameLayout wrapping a CardView and two TextViews for name and model.
 * inflate builds the item from its layout, and bind looks up the three children, failing with the
 * first missing id.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolSkiItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView model;

  @NonNull
  public final TextView name;

  private LpSpRossignolSkiItemBinding(@NonNull FrameLayout rootView, @NonNull CardView card, @NonNull TextView model, @NonNull TextView name) {
    this.rootView = rootView;
    this.card = card;
    this.model = model;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolSkiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When the item goes into a container, passing that container as parent with false keeps the
   * root's layout_ sizes, which the one-argument form would drop.
   */
  @NonNull
  public static LpSpRossignolSkiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_rossignol_ski_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolSkiItemBinding bind(@NonNull View rootView) {
    // One id variable shared by the three lookups lets the single error path below name the one
    // that failed.
    int id;
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.model;
      TextView model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a FrameLayout; card, model and name may be found anywhere under it.
      return new LpSpRossignolSkiItemBinding((FrameLayout) rootView, card, model, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface at bind time, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
