/*
 * Binds the friends list layout: a coordinator layout with a bottom sheet, a background view, a
 * notch, an arrow, the friends recycler and an add friend button. inflate reads the layout
 * unattached, adds it to the parent on request and passes the root to bind. bind finds the six
 * views by id in a fixed order and builds the binding only when all of them are found. Otherwise
 * it throws naming the first missing id.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsViewFriendListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addFriendBtn;

  @NonNull
  public final ImageView arrow;

  /**
   * Typed only as View, so a view of any type under this id binds.
   */
  @NonNull
  public final View background;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final RecyclerView friendsRecycler;

  @NonNull
  public final View notch;

  private LpSpMyfriendsViewFriendListBinding(@NonNull CoordinatorLayout rootView, @NonNull Button addFriendBtn, @NonNull ImageView arrow, @NonNull View background, @NonNull LinearLayout bottomSheet, @NonNull RecyclerView friendsRecycler, @NonNull View notch) {
    this.rootView = rootView;
    this.addFriendBtn = addFriendBtn;
    this.arrow = arrow;
    this.background = background;
    this.bottomSheet = bottomSheet;
    this.friendsRecycler = friendsRecycler;
    this.notch = notch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsViewFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsViewFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent. The one-argument inflate passes null with
    // false.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_view_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsViewFriendListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_friend_btn;
      Button addFriendBtn = ViewBindings.findChildViewById(rootView, id);
      if (addFriendBtn == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // Each lookup searches below the root's children, so these views may sit at any depth, for
      // instance inside the bottom sheet.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.friends_recycler;
      RecyclerView friendsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (friendsRecycler == null) {
        break missingId;
      }

      id = R.id.notch;
      View notch = ViewBindings.findChildViewById(rootView, id);
      if (notch == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to pass.
      return new LpSpMyfriendsViewFriendListBinding((CoordinatorLayout) rootView, addFriendBtn, arrow, background, bottomSheet, friendsRecycler, notch);
    }
    // Example: if add_friend_btn, arrow and background are found but bottom_sheet is absent, id
    // still holds bottom_sheet's id, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
