/*
 * Binds the row of map actions: a linear layout with a share info button, a location sharing
 * switch and a button that shows the friends list. The row is bound either from its own layout
 * through inflate, or from the included view that the map screen binding finds. Both paths end in
 * bind, which finds the three controls by id in order and throws on the first one missing.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsViewActionButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button shareInfoBtn;

  @NonNull
  public final SwitchCompat shareLocationSwitch;

  @NonNull
  public final Button showFriendListBtn;

  private LpSpMyfriendsViewActionButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button shareInfoBtn, @NonNull SwitchCompat shareLocationSwitch, @NonNull Button showFriendListBtn) {
    this.rootView = rootView;
    this.shareInfoBtn = shareInfoBtn;
    this.shareLocationSwitch = shareLocationSwitch;
    this.showFriendListBtn = showFriendListBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsViewActionButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsViewActionButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that root is its own LinearLayout, which bind casts.
    // Inflating it attached would return the parent instead.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_view_action_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsViewActionButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.share_info_btn;
      Button shareInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareInfoBtn == null) {
        break missingId;
      }

      id = R.id.share_location_switch;
      SwitchCompat shareLocationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationSwitch == null) {
        break missingId;
      }

      id = R.id.show_friend_list_btn;
      Button showFriendListBtn = ViewBindings.findChildViewById(rootView, id);
      if (showFriendListBtn == null) {
        break missingId;
      }

      // Reaching this line means all three lookups succeeded. The root must still be a
      // LinearLayout or the cast fails.
      return new LpSpMyfriendsViewActionButtonsBinding((LinearLayout) rootView, shareInfoBtn, shareLocationSwitch, showFriendListBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
