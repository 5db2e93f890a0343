/*
 * Holds typed references to the five views of the photo frames layout, including a ViewPager,
 * under a RelativeLayout root. The inflate methods create the layout and pass it to bind. bind
 * returns a binding only when every child is found; otherwise it throws an exception naming the
 * first missing id.
 */
package fr.zenberel.modules.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.photos.R;

public final class LpPhotoFramesFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button ok;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ImageView photoTaken;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tuto;

  private LpPhotoFramesFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button ok,
      @NonNull ViewPager pager, @NonNull ImageView photoTaken, @NonNull ProgressBar progress,
      @NonNull TextView tuto) {
    this.rootView = rootView;
    this.ok = ok;
    this.pager = pager;
    this.photoTaken = photoTaken;
    this.progress = progress;
    this.tuto = tuto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpPhotoFramesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpPhotoFramesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added manually, so bind gets the layout root itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_photo_frames_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpPhotoFramesFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is updated before each lookup, so after a break it names the failing view;
    // for example, if ok and pager exist but photoTaken does not, the message names photoTaken.
    missingId: {
      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.photoTaken;
      ImageView photoTaken = ViewBindings.findChildViewById(rootView, id);
      if (photoTaken == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tuto;
      TextView tuto = ViewBindings.findChildViewById(rootView, id);
      if (tuto == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException even when
      // all children were found.
      return new LpPhotoFramesFragmentBinding((RelativeLayout) rootView, ok, pager, photoTaken,
          progress, tuto);
    }
    // Reached only when a lookup broke out of the block, and then turned into an exception
    // carrying the id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
