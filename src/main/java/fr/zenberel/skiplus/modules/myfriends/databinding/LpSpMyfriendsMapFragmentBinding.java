/*
 * Binds the friends map screen layout: a root frame with the action buttons row, the friend
 * details panel, the friends list, a frame for the map and the location sharing settings. inflate
 * reads the layout and passes its root to bind. bind finds each child by id in a fixed order and
 * wraps the action buttons in their own binding. The first child not found ends the lookup, and
 * bind throws naming that child's resource.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import fr.zenberel.skiplus.modules.myfriends.ui.view.FriendDetailsView;
import fr.zenberel.skiplus.modules.myfriends.ui.view.FriendListView;
import fr.zenberel.skiplus.modules.myfriends.ui.view.LocationShareConfigView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsMapFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LpSpMyfriendsViewActionButtonsBinding actionButtons;

  @NonNull
  public final FriendDetailsView friendDetails;

  @NonNull
  public final FriendListView friendList;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LocationShareConfigView shareLocationConfig;

  private LpSpMyfriendsMapFragmentBinding(@NonNull FrameLayout rootView, @NonNull LpSpMyfriendsViewActionButtonsBinding actionButtons, @NonNull FriendDetailsView friendDetails, @NonNull FriendListView friendList, @NonNull FrameLayout mapContainer, @NonNull LocationShareConfigView shareLocationConfig) {
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.friendDetails = friendDetails;
    this.friendList = friendList;
    this.mapContainer = mapContainer;
    this.shareLocationConfig = shareLocationConfig;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_myfriends_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsMapFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The included buttons row is found as a plain view and then bound through its own binding.
      // A button missing inside it fails there, with that binding's message.
      id = R.id.action_buttons;
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }
      LpSpMyfriendsViewActionButtonsBinding binding_actionButtons = LpSpMyfriendsViewActionButtonsBinding.bind(actionButtons);

      id = R.id.friend_details;
      FriendDetailsView friendDetails = ViewBindings.findChildViewById(rootView, id);
      if (friendDetails == null) {
        break missingId;
      }

      id = R.id.friend_list;
      FriendListView friendList = ViewBindings.findChildViewById(rootView, id);
      if (friendList == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.share_location_config;
      LocationShareConfigView shareLocationConfig = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationConfig == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
      return new LpSpMyfriendsMapFragmentBinding((FrameLayout) rootView, binding_actionButtons, friendDetails, friendList, mapContainer, shareLocationConfig);
    }
    // This is reached only through break, so id still holds the id tried last, which is the
    // missing one. For example, if friend_details was found but friend_list was not, the message
    // names friend_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
