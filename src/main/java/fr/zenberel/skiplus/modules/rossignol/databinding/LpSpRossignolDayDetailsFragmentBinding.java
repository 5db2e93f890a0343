/*
 * Holds the views of the day-details screen: a NestedScrollView whose children are a
 * DaySummaryCard, two titled RecyclerView lists and a share button. inflate creates the tree from
 * the layout, and bind walks the six ids in a fixed order, keeping each view it finds and giving
 * up at the first one that is absent. Callers then use the public fields directly for the life of
 * that view tree.
 */
package fr.zenberel.skiplus.modules.rossignol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.Button;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import fr.zenberel.skiplus.modules.rossignol.ui.view.DaySummaryCard;
import fr.zenberel.skiplus.modules.rossignol.R;

public final class LpSpRossignolDayDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final DaySummaryCard dayDetailsCard;

  @NonNull
  public final RecyclerView downhillList;

  @NonNull
  public final TextView downhillsTitle;

  @NonNull
  public final RecyclerView runList;

  @NonNull
  public final TextView runsTitle;

  @NonNull
  public final Button shareBleBtn;

  private LpSpRossignolDayDetailsFragmentBinding(@NonNull NestedScrollView rootView, @NonNull DaySummaryCard dayDetailsCard, @NonNull RecyclerView downhillList, @NonNull TextView downhillsTitle, @NonNull RecyclerView runList, @NonNull TextView runsTitle, @NonNull Button shareBleBtn) {
    this.rootView = rootView;
    this.dayDetailsCard = dayDetailsCard;
    this.downhillList = downhillList;
    this.downhillsTitle = downhillsTitle;
    this.runList = runList;
    this.runsTitle = runsTitle;
    this.shareBleBtn = shareBleBtn;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpRossignolDayDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpRossignolDayDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lp_sp_rossignol_day_details_fragment, parent, false);
    // attachToParent is applied here rather than by the inflater; parent must be non-null when it
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpRossignolDayDetailsFragmentBinding bind(@NonNull View rootView) {
    // id always holds the id being searched, so when the block is left early it still names the
    // view that was not found.
    int id;
    // Leaving this labelled block is the only way to reach the error path below; a full run
    // returns from inside it.
    missingId: {
      id = R.id.day_details_card;
      DaySummaryCard dayDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (dayDetailsCard == null) {
        break missingId;
      }

      id = R.id.downhill_list;
      RecyclerView downhillList = ViewBindings.findChildViewById(rootView, id);
      if (downhillList == null) {
        break missingId;
      }

      id = R.id.downhills_title;
      TextView downhillsTitle = ViewBindings.findChildViewById(rootView, id);
      if (downhillsTitle == null) {
        break missingId;
      }

      id = R.id.run_list;
      RecyclerView runList = ViewBindings.findChildViewById(rootView, id);
      if (runList == null) {
        break missingId;
      }

      id = R.id.runs_title;
      TextView runsTitle = ViewBindings.findChildViewById(rootView, id);
      if (runsTitle == null) {
        break missingId;
      }

      id = R.id.share_ble_btn;
      Button shareBleBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBleBtn == null) {
        break missingId;
      }

      return new LpSpRossignolDayDetailsFragmentBinding((NestedScrollView) rootView, dayDetailsCard, downhillList, downhillsTitle, runList, runsTitle, shareBleBtn);
    }
    // getResourceName yields the full resource name, with package, type and entry; for example, a
    // missing share button is reported by its share_ble_btn entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
