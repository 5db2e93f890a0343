/*
 * Holds typed references to the five views of the photo finish layout, under a RelativeLayout
 * root. The inflate methods create the layout and pass it to bind. bind looks up each child by id
 * and returns a binding only if every one is present; otherwise it throws with the missing view's
 * resource name.
 */
package fr.zenberel.modules.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.photos.R;

public final class LpPhotoFinishFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deletePic;

  @NonNull
  public final ImageView finalImage;

  @NonNull
  public final Button ok;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView sharePic;

  private LpPhotoFinishFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deletePic, @NonNull ImageView finalImage, @NonNull Button ok,
      @NonNull ProgressBar progress, @NonNull ImageView sharePic) {
    this.rootView = rootView;
    this.deletePic = deletePic;
    this.finalImage = finalImage;
    this.ok = ok;
    this.progress = progress;
    this.sharePic = sharePic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpPhotoFinishFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpPhotoFinishFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added by hand, so bind always receives the layout
    // root; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.lp_photo_finish_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpPhotoFinishFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and id is set before each one, so on a break it holds the
    // first missing id; for example, if deletePic is present but finalImage is absent, the
    // exception names finalImage.
    missingId: {
      id = R.id.deletePic;
      ImageView deletePic = ViewBindings.findChildViewById(rootView, id);
      if (deletePic == null) {
        break missingId;
      }

      id = R.id.finalImage;
      ImageView finalImage = ViewBindings.findChildViewById(rootView, id);
      if (finalImage == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sharePic;
      ImageView sharePic = ViewBindings.findChildViewById(rootView, id);
      if (sharePic == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new LpPhotoFinishFragmentBinding((RelativeLayout) rootView, deletePic, finalImage, ok,
          progress, sharePic);
    }
    // Only reached through a break, and then turned into an exception whose message carries the
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
