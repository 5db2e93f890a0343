/*
 * Binds the add-friend layout by inflating it and looking up each required child by id in a fixed
 * order. The binding is built only when all nine children are found. The first missing one aborts
 * with an exception that names its resource, and the root must be the layout's LinearLayout for
 * the cast to succeed.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import fr.zenberel.skiplus.modules.myfriends.ui.view.MaskedEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

/**
 * Instances come only from bind, which refuses to build one with any view missing, so every field
 * is non-null.
 */
public final class LpSpMyfriendsFragmentAddFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addFriendBtn;

  @NonNull
  public final TextView code;

  /**
   * The code entry uses the module's MaskedEditText, so the binding expects that type at this id.
   */
  @NonNull
  public final MaskedEditText codeInput;

  @NonNull
  public final Button copyCodeBtn;

  @NonNull
  public final ImageView refreshCodeBtn;

  @NonNull
  public final LinearLayout shareCodeGroup;

  @NonNull
  public final Button shareLinkBtn;

  @NonNull
  public final LinearLayout shareLinkGroup;

  @NonNull
  public final TabLayout tabLayout;

  private LpSpMyfriendsFragmentAddFriendBinding(@NonNull LinearLayout rootView, @NonNull Button addFriendBtn, @NonNull TextView code, @NonNull MaskedEditText codeInput, @NonNull Button copyCodeBtn, @NonNull ImageView refreshCodeBtn, @NonNull LinearLayout shareCodeGroup, @NonNull Button shareLinkBtn, @NonNull LinearLayout shareLinkGroup, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.addFriendBtn = addFriendBtn;
    this.code = code;
    this.codeInput = codeInput;
    this.copyCodeBtn = copyCodeBtn;
    this.refreshCodeBtn = refreshCodeBtn;
    this.shareCodeGroup = shareCodeGroup;
    this.shareLinkBtn = shareLinkBtn;
    this.shareLinkGroup = shareLinkGroup;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsFragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and not attached; the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsFragmentAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added below instead. That way root is always the
    // layout's own root, whereas inflate with attach true would return the parent.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_fragment_add_friend, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsFragmentAddFriendBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the block with id holding the first view that was not found. Checks run in
    // field order, so with both code and tab_layout missing, code is reported.
    missingId: {
      id = R.id.add_friend_btn;
      Button addFriendBtn = ViewBindings.findChildViewById(rootView, id);
      if (addFriendBtn == null) {
        break missingId;
      }

      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_input;
      MaskedEditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.copy_code_btn;
      Button copyCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyCodeBtn == null) {
        break missingId;
      }

      id = R.id.refresh_code_btn;
      ImageView refreshCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshCodeBtn == null) {
        break missingId;
      }

      id = R.id.share_code_group;
      LinearLayout shareCodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (shareCodeGroup == null) {
        break missingId;
      }

      id = R.id.share_link_btn;
      Button shareLinkBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareLinkBtn == null) {
        break missingId;
      }

      id = R.id.share_link_group;
      LinearLayout shareLinkGroup = ViewBindings.findChildViewById(rootView, id);
      if (shareLinkGroup == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another root type throws
      // ClassCastException.
      return new LpSpMyfriendsFragmentAddFriendBinding((LinearLayout) rootView, addFriendBtn, code, codeInput, copyCodeBtn, refreshCodeBtn, shareCodeGroup, shareLinkBtn, shareLinkGroup, tabLayout);
    }
    // getResourceName gives the package-qualified name of the missing id, in the form
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
