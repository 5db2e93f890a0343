/*
 * Binds the ski list screen layout. The ConstraintLayout root holds a RecyclerView for the list,
 * an add button, a separate empty-state container with its own add button, and two text views used
 * as test-data actions. The two inflate methods build the tree and hand it to bind, which requires
 * all seven children to exist before constructing the holder. Both the empty and skis containers
 * are always present in the binding, and this class sets no visibility on either.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolSkiListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addBtn;

  @NonNull
  public final Button addFirstBtn;

  /**
   * Container for the empty state. It is typed ConstraintLayout, like skis, so if either id is on
   * another view type, bind fails.
   */
  @NonNull
  public final ConstraintLayout empty;

  /**
   * Typed as TextView rather than Button, so the layout may use a TextView or any subclass of it
   * for these two.
   */
  @NonNull
  public final TextView insertTestDataBtn;

  @NonNull
  public final TextView insertTestSkiBtn;

  @NonNull
  public final RecyclerView skiList;

  @NonNull
  public final ConstraintLayout skis;

  private LpSpRossignolSkiListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addBtn, @NonNull Button addFirstBtn,
      @NonNull ConstraintLayout empty, @NonNull TextView insertTestDataBtn,
      @NonNull TextView insertTestSkiBtn, @NonNull RecyclerView skiList,
      @NonNull ConstraintLayout skis) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.addFirstBtn = addFirstBtn;
    this.empty = empty;
    this.insertTestDataBtn = insertTestDataBtn;
    this.insertTestSkiBtn = insertTestSkiBtn;
    this.skiList = skiList;
    this.skis = skis;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolSkiListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the returned root has no parent-derived layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolSkiListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_rossignol_ski_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolSkiListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in order add_btn, add_first_btn, empty, insert_test_data_btn,
    // insert_test_ski_btn, ski_list, skis. The first null result breaks out with id set to that
    // lookup.
    missingId: {
      id = R.id.add_btn;
      FloatingActionButton addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_first_btn;
      Button addFirstBtn = ViewBindings.findChildViewById(rootView, id);
      if (addFirstBtn == null) {
        break missingId;
      }

      id = R.id.empty;
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.insert_test_data_btn;
      TextView insertTestDataBtn = ViewBindings.findChildViewById(rootView, id);
      if (insertTestDataBtn == null) {
        break missingId;
      }

      id = R.id.insert_test_ski_btn;
      TextView insertTestSkiBtn = ViewBindings.findChildViewById(rootView, id);
      if (insertTestSkiBtn == null) {
        break missingId;
      }

      id = R.id.ski_list;
      RecyclerView skiList = ViewBindings.findChildViewById(rootView, id);
      if (skiList == null) {
        break missingId;
      }

      id = R.id.skis;
      ConstraintLayout skis = ViewBindings.findChildViewById(rootView, id);
      if (skis == null) {
        break missingId;
      }

      return new LpSpRossignolSkiListFragmentBinding((ConstraintLayout) rootView, addBtn, addFirstBtn,
          empty, insertTestDataBtn, insertTestSkiBtn, skiList, skis);
    }
    // Turns the failing int id into its resource name, so the message ends in id/ski_list when the
    // list view is missing, for example.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
