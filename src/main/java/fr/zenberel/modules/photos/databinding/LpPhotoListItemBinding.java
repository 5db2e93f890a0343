/*
 * Connects the photo list item layout to typed fields. inflate turns the layout resource into a
 * view tree, adds it to a parent if asked, and passes the root to bind. bind finds the text view
 * and the two image views and builds a holder, so callers read carte, checkView and photoImage
 * directly instead of searching the tree again.
 */
package fr.zenberel.modules.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.photos.R;

public final class LpPhotoListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView carte;

  @NonNull
  public final ImageView checkView;

  @NonNull
  public final ImageView photoImage;

  private LpPhotoListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView carte,
      @NonNull ImageView checkView, @NonNull ImageView photoImage) {
    this.rootView = rootView;
    this.carte = carte;
    this.checkView = checkView;
    this.photoImage = photoImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpPhotoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpPhotoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only so the inflater can build layout params that suit it.
    // Attaching is done by hand below, so when attachToParent is true the parent must not be null,
    // or addView throws.
    View root = inflater.inflate(R.layout.lp_photo_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpPhotoListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before it searches, so after a break, id names the first view that
    // was not found. For example, if carte is present and checkView is absent, the message gives
    // the checkView resource name. The root must be a RelativeLayout, or the cast throws
    // ClassCastException.
    missingId: {
      id = R.id.carte;
      TextView carte = ViewBindings.findChildViewById(rootView, id);
      if (carte == null) {
        break missingId;
      }

      id = R.id.checkView;
      ImageView checkView = ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.photoImage;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      return new LpPhotoListItemBinding((RelativeLayout) rootView, carte, checkView, photoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
