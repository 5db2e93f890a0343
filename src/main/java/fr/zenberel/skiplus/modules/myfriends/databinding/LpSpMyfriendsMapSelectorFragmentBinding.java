/*
 * Binds the map selector screen layout: a root frame with an error view, a progress bar and the
 * list of maps. bind looks the three up by id in that order and binds the error view through its
 * own binding. The first view missing makes it throw, naming that id.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsMapSelectorFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LpSpMyfriendsViewErrorBinding error;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView mapList;

  private LpSpMyfriendsMapSelectorFragmentBinding(@NonNull FrameLayout rootView, @NonNull LpSpMyfriendsViewErrorBinding error, @NonNull ProgressBar loading, @NonNull RecyclerView mapList) {
    this.rootView = rootView;
    this.error = error;
    this.loading = loading;
    this.mapList = mapList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsMapSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsMapSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_myfriends_map_selector_fragment, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added to it directly. The
    // one-argument inflate passes a null parent with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsMapSelectorFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error;
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }
      // The nested bind casts the error child, so that child must itself be a TextView.
      LpSpMyfriendsViewErrorBinding binding_error = LpSpMyfriendsViewErrorBinding.bind(error);

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.map_list;
      RecyclerView mapList = ViewBindings.findChildViewById(rootView, id);
      if (mapList == null) {
        break missingId;
      }

      return new LpSpMyfriendsMapSelectorFragmentBinding((FrameLayout) rootView, binding_error, loading, mapList);
    }
    // id holds the id tried last, so the message names the view that was not found, in the
    // package:type/name form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
