/*
 * Holds typed references to the thirteen views of the photo list layout under a FrameLayout root:
 * buttons, the grid, the error, empty and permission panels, the progress bar and the bottom bar
 * icons. The inflate methods create the layout and hand it to bind. bind returns a binding only if
 * every child is found, and otherwise throws naming the first missing id in field order.
 */
package fr.zenberel.modules.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.photos.R;

public final class LpPhotoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button authorizeButton;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout error;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout newPhotoButton;

  @NonNull
  public final LinearLayout permissions;

  @NonNull
  public final TextView photoNewPhotoTextview;

  @NonNull
  public final GridView photosGridView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView takePhotoButton;

  /**
   * Private, so instances come only from bind, which passes non-null views for all thirteen
   * parameters.
   */
  private LpPhotoListBinding(@NonNull FrameLayout rootView, @NonNull Button authorizeButton,
      @NonNull LinearLayout bottomBar, @NonNull LinearLayout emptyLayout,
      @NonNull LinearLayout error, @NonNull TextView errorText, @NonNull ImageView ivDelete,
      @NonNull ImageView ivShare, @NonNull LinearLayout newPhotoButton,
      @NonNull LinearLayout permissions, @NonNull TextView photoNewPhotoTextview,
      @NonNull GridView photosGridView, @NonNull ProgressBar progress,
      @NonNull ImageView takePhotoButton) {
    this.rootView = rootView;
    this.authorizeButton = authorizeButton;
    this.bottomBar = bottomBar;
    this.emptyLayout = emptyLayout;
    this.error = error;
    this.errorText = errorText;
    this.ivDelete = ivDelete;
    this.ivShare = ivShare;
    this.newPhotoButton = newPhotoButton;
    this.permissions = permissions;
    this.photoNewPhotoTextview = photoNewPhotoTextview;
    this.photosGridView = photosGridView;
    this.progress = progress;
    this.takePhotoButton = takePhotoButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpPhotoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpPhotoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so bind always receives the layout root; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_photo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpPhotoListBinding bind(@NonNull View rootView) {
    int id;
    // Thirteen lookups run in the order of the fields; each writes id first, so a break leaves id
    // pointing at the first view not found.
    missingId: {
      id = R.id.authorize_button;
      Button authorizeButton = ViewBindings.findChildViewById(rootView, id);
      if (authorizeButton == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // Both error and error_text must exist, even though the two are looked up as separate views.
      id = R.id.error;
      LinearLayout error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.new_photo_button;
      LinearLayout newPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (newPhotoButton == null) {
        break missingId;
      }

      id = R.id.permissions;
      LinearLayout permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }

      id = R.id.photoNewPhotoTextview;
      TextView photoNewPhotoTextview = ViewBindings.findChildViewById(rootView, id);
      if (photoNewPhotoTextview == null) {
        break missingId;
      }

      id = R.id.photosGridView;
      GridView photosGridView = ViewBindings.findChildViewById(rootView, id);
      if (photosGridView == null) {
        break missingId;
      }

      // The progress id here is resolved against this module's R class and is looked up under this
      // layout's root only.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.take_photo_button;
      ImageView takePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException at this
      // cast.
      return new LpPhotoListBinding((FrameLayout) rootView, authorizeButton, bottomBar, emptyLayout,
          error, errorText, ivDelete, ivShare, newPhotoButton, permissions, photoNewPhotoTextview,
          photosGridView, progress, takePhotoButton);
    }
    // For example, if only take_photo_button is absent, the first twelve lookups succeed and the
    // message names take_photo_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
