/*
 * Connects the take-picture layout to a holder of typed views. inflate builds the tree and passes
 * its RelativeLayout root to bind. bind finds eight children: the CameraSurfaceView preview and
 * its FrameLayout container, two image views, a progress bar, a PhotoCalqueGallery, a footer
 * RelativeLayout and a button. The holder keeps no state beyond these references and attaches no
 * listeners.
 */
package fr.zenberel.modules.photos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.common.camera.CameraSurfaceView;
import fr.zenberel.modules.photos.R;
import fr.zenberel.modules.photos.ui.component.PhotoCalqueGallery;

public final class LpPhotoTakePictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CameraSurfaceView cameraPreview;

  @NonNull
  public final FrameLayout cameraPreviewLayout;

  @NonNull
  public final ImageView llFlash;

  @NonNull
  public final ImageView llSwitchCamera;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final PhotoCalqueGallery photoGallery2;

  @NonNull
  public final RelativeLayout rlBarreFooter;

  @NonNull
  public final Button takePictureButton;

  /**
   * The constructor is private, so instances come only from bind, which passes a view it actually
   * found for every argument.
   */
  private LpPhotoTakePictureBinding(@NonNull RelativeLayout rootView,
      @NonNull CameraSurfaceView cameraPreview, @NonNull FrameLayout cameraPreviewLayout,
      @NonNull ImageView llFlash, @NonNull ImageView llSwitchCamera,
      @NonNull ProgressBar loadingProgress, @NonNull PhotoCalqueGallery photoGallery2,
      @NonNull RelativeLayout rlBarreFooter, @NonNull Button takePictureButton) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.cameraPreviewLayout = cameraPreviewLayout;
    this.llFlash = llFlash;
    this.llSwitchCamera = llSwitchCamera;
    this.loadingProgress = loadingProgress;
    this.photoGallery2 = photoGallery2;
    this.rlBarreFooter = rlBarreFooter;
    this.takePictureButton = takePictureButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpPhotoTakePictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpPhotoTakePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. addView does the attaching next, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lp_photo_take_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpPhotoTakePictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are searched in a fixed order, from cameraPreview to takePictureButton, and id is
    // updated before each search. A break therefore reports only the first missing view: a layout
    // that lacks both llFlash and rlBarreFooter fails naming llFlash.
    missingId: {
      id = R.id.cameraPreview;
      CameraSurfaceView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.cameraPreviewLayout;
      FrameLayout cameraPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewLayout == null) {
        break missingId;
      }

      id = R.id.llFlash;
      ImageView llFlash = ViewBindings.findChildViewById(rootView, id);
      if (llFlash == null) {
        break missingId;
      }

      id = R.id.llSwitchCamera;
      ImageView llSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchCamera == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The resource id is photo_gallery2 while the field is photoGallery2. The failure message
      // uses the resource name, so the layout must define photo_gallery2.
      id = R.id.photo_gallery2;
      PhotoCalqueGallery photoGallery2 = ViewBindings.findChildViewById(rootView, id);
      if (photoGallery2 == null) {
        break missingId;
      }

      id = R.id.rlBarreFooter;
      RelativeLayout rlBarreFooter = ViewBindings.findChildViewById(rootView, id);
      if (rlBarreFooter == null) {
        break missingId;
      }

      id = R.id.takePictureButton;
      Button takePictureButton = ViewBindings.findChildViewById(rootView, id);
      if (takePictureButton == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeed. The cast throws
      // ClassCastException if the layout root is any type other than RelativeLayout.
      return new LpPhotoTakePictureBinding((RelativeLayout) rootView, cameraPreview,
          cameraPreviewLayout, llFlash, llSwitchCamera, loadingProgress, photoGallery2,
          rlBarreFooter, takePictureButton);
    }
    // getResourceName turns the numeric id into its full resource name for the message. In every
    // path, id has just been set from R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
