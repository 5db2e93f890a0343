/*
 * View binding for the HD download menu item layout: it inflates the layout or wraps an already
 * inflated root, and exposes the progress bar inside it.
 */
package fr.zenberel.components.runwaymap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.components.runwaymap.R;

public final class LpRunwayDownloadHdMenuItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progress;

  private LpRunwayDownloadHdMenuItemBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpRunwayDownloadHdMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpRunwayDownloadHdMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated without attaching and then added by hand when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_runway_download_hd_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpRunwayDownloadHdMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labelled block is the path for a missing child, and it puts the id's
    // resource name into the exception message. The root must also be a FrameLayout for the cast
    // below.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new LpRunwayDownloadHdMenuItemBinding((FrameLayout) rootView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
