/*
 * Wraps the photo frame item layout, whose root is itself the ImageView; frame and getRoot
 * therefore return the same object. bind performs no child lookup and fails only on a null root or
 * a root of another type.
 */
package fr.zenberel.modules.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.photos.R;

public final class LpPhotoFrameItemFragmentBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView frame;

  private LpPhotoFrameItemFragmentBinding(@NonNull ImageView rootView, @NonNull ImageView frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpPhotoFrameItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpPhotoFrameItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.lp_photo_frame_item_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpPhotoFrameItemFragmentBinding bind(@NonNull View rootView) {
    // Explicit null check, because there is no child lookup that would otherwise report a missing
    // view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the frame view itself, so a root that is not an ImageView throws
    // ClassCastException here.
    ImageView frame = (ImageView) rootView;

    return new LpPhotoFrameItemFragmentBinding((ImageView) rootView, frame);
  }
}
