/*
 * Wraps the views of the lp_augmented_reality_fragment layout in typed fields so callers reach
 * them without a cast. Both inflate overloads inflate the layout unattached and then pass it to
 * bind. bind looks up five child views by id and either returns a binding that holds them or
 * throws with the resource name of the first view it could not find. The root view is cast to
 * FrameLayout, so the layout's root must be one.
 */
package fr.zenberel.modules.augmentedreality.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.augmentedreality.ui.DrawSurfaceView;
import fr.zenberel.modules.common.camera.CameraSurfaceView;

/**
 * Holds the root and five child views, all non-null once built; instances come only from bind,
 * because the constructor is private.
 */
public final class LpAugmentedRealityFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button acceptPermission;

  @NonNull
  public final CameraSurfaceView cameraSurfaceView;

  @NonNull
  public final FrameLayout data;

  @NonNull
  public final DrawSurfaceView drawSurfaceView;

  @NonNull
  public final LinearLayout permission;

  private LpAugmentedRealityFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull Button acceptPermission, @NonNull CameraSurfaceView cameraSurfaceView,
      @NonNull FrameLayout data, @NonNull DrawSurfaceView drawSurfaceView,
      @NonNull LinearLayout permission) {
    this.rootView = rootView;
    this.acceptPermission = acceptPermission;
    this.cameraSurfaceView = cameraSurfaceView;
    this.data = data;
    this.drawSurfaceView = drawSurfaceView;
    this.permission = permission;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpAugmentedRealityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpAugmentedRealityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can compute layout parameters; attaching is left
    // to the explicit addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lp_augmented_reality_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpAugmentedRealityFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view
    int id;
    // The labeled block sends every failed lookup to the same error path. For example, if
    // accept_permission is found but cameraSurfaceView is not, id still holds
    // R.id.cameraSurfaceView when the message is built.
    missingId: {
      id = R.id.accept_permission;
      Button acceptPermission = ViewBindings.findChildViewById(rootView, id);
      if (acceptPermission == null) {
        break missingId;
      }

      id = R.id.cameraSurfaceView;
      CameraSurfaceView cameraSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (cameraSurfaceView == null) {
        break missingId;
      }

      id = R.id.data;
      FrameLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.drawSurfaceView;
      DrawSurfaceView drawSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (drawSurfaceView == null) {
        break missingId;
      }

      id = R.id.permission;
      LinearLayout permission = ViewBindings.findChildViewById(rootView, id);
      if (permission == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded; a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new LpAugmentedRealityFragmentBinding((FrameLayout) rootView, acceptPermission,
          cameraSurfaceView, data, drawSurfaceView, permission);
    }
    // getResourceName returns the full package:type/entry name, so the exception names the exact
    // id that is absent from the inflated layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
