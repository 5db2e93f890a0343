/*
 * View binding for the badges block of the activity detail. The inflate overloads build the
 * detail_activity_block_badges layout and pass it to bind, which looks up the badge RecyclerView
 * and the challenges LinearLayout and keeps them in final fields.
 */
package fr.zenberel.skiplus.modules.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.activity.R;

public final class DetailActivityBlockBadgesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView badges;

  @NonNull
  public final LinearLayout challenges;

  private DetailActivityBlockBadgesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView badges, @NonNull LinearLayout challenges) {
    this.rootView = rootView;
    this.badges = badges;
    this.challenges = challenges;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityBlockBadgesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityBlockBadgesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attachment is done by hand below, so
    // attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.detail_activity_block_badges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityBlockBadgesBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still holding the missing view. The exception
    // therefore names the first absent view, badges before challenges.
    missingId: {
      id = R.id.badges;
      RecyclerView badges = ViewBindings.findChildViewById(rootView, id);
      if (badges == null) {
        break missingId;
      }

      id = R.id.challenges;
      LinearLayout challenges = ViewBindings.findChildViewById(rootView, id);
      if (challenges == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws.
      return new DetailActivityBlockBadgesBinding((LinearLayout) rootView, badges, challenges);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
