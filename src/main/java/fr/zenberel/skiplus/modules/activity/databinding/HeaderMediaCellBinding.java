/*
 * Binds a layout whose root is itself a single TextView: the same view is returned by getRoot and
 * exposed as title, so bind performs no child lookup and has no missing-id case.
 */
package fr.zenberel.skiplus.modules.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.skiplus.modules.activity.R;

public final class HeaderMediaCellBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private HeaderMediaCellBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderMediaCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderMediaCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the TextView itself is returned; attaching, if requested, is done
    // afterwards with addView.
    View root = inflater.inflate(R.layout.header_media_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderMediaCellBinding bind(@NonNull View rootView) {
    // Throws a NullPointerException naming the argument, even though the parameter is annotated
    // non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TextView; after this, rootView and title
    // refer to the same object.
    TextView textView = (TextView) rootView;
    return new HeaderMediaCellBinding((TextView) rootView, textView);
  }
}
