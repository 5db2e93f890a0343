/*
 * Binds the ski detail layout: a LinearLayout with two TextInputLayout fields, a description, an
 * image and two buttons. inflate creates the views, and bind looks up the six ids in a fixed
 * order. It builds the wrapper only when all six are present and otherwise fails with the name of
 * the first missing one.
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
import com.google.android.material.textfield.TextInputLayout;
import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolSkiDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView description;

  /**
   * These are the TextInputLayout wrappers, not their edit fields; the text is reached through
   * them, for example with getEditText, which can return null.
   */
  @NonNull
  public final TextInputLayout model;

  @NonNull
  public final TextInputLayout name;

  @NonNull
  public final ImageView successImage;

  @NonNull
  public final Button validate;

  /**
   * Private: instances come only from bind, so no caller can pass a null or mismatched view.
   */
  private LpSpRossignolSkiDetailFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button delete, @NonNull TextView description, @NonNull TextInputLayout model, @NonNull TextInputLayout name, @NonNull ImageView successImage, @NonNull Button validate) {
    this.rootView = rootView;
    this.delete = delete;
    this.description = description;
    this.model = model;
    this.name = name;
    this.successImage = successImage;
    this.validate = validate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolSkiDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolSkiDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_rossignol_ski_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolSkiDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow this order and stop at the first miss, so a missing delete button hides any
      // later missing view from the message.
      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.model;
      TextInputLayout model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputLayout name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.success_image;
      ImageView successImage = ViewBindings.findChildViewById(rootView, id);
      if (successImage == null) {
        break missingId;
      }

      id = R.id.validate;
      Button validate = ViewBindings.findChildViewById(rootView, id);
      if (validate == null) {
        break missingId;
      }

      // Every view has been found by now; the cast holds only when the layout's root is a
      // LinearLayout.
      return new LpSpRossignolSkiDetailFragmentBinding((LinearLayout) rootView, delete, description, model, name, successImage, validate);
    }
    // id still holds the failed lookup, an R.id constant of this module, so getResourceName can
    // resolve it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
