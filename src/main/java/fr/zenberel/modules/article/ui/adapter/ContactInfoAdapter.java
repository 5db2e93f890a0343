/*
 * Lists the contact entries of one named item as rows with an icon and a label, and opens the
 * matching action when a row is tapped. Each row shows the entry's info text and an icon chosen
 * from its type. A tap reads the row's current position, runs launchContact for that entry and
 * then notifies the base adapter's click listeners. launchContact chooses its action from the
 * entry type and from the kiosk flag in ClientConfig. The adapter's name is used as the title for
 * web screens and maps.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.IntentUtils;

import java.util.List;

public class ContactInfoAdapter extends ArrayListRecyclerAdapter<ContactInfoAdapter.ContactInfo,
                                                                 ContactInfoAdapter.ViewHolder> {

  /**
   * This is the name of the item that owns these contacts. It is passed as the title to web
   * screens and map launches.
   */
  private final String name;

  public ContactInfoAdapter(String name, List<ContactInfo> list) {
    this.name = name;
    addAll(list);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_phone, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    ContactInfo info = getItem(position);
    holder.label.setText(info.info);
    // The entry's type must be non-null, because a switch on a null enum throws
    // NullPointerException.
    holder.icon.setImageResource(getDrawable(info.type));
  }

  /**
   * Each of the ten InfoType constants has a case. MOBILE_PHONE and PHONE share the call icon, so
   * the fallback of 0 is reached only by a constant that has no case.
   */
  private int getDrawable(InfoType type) {
    switch (type) {
      case CATEGORY:
        return R.drawable.lp_article_category_circle;
      case DATE:
        return R.drawable.lp_article_calendar_circle;
      case EMAIL:
        return R.drawable.lp_article_email_circle;
      case FACEBOOK:
        return R.drawable.lp_article_facebook_circle;
      case INSTAGRAM:
        return R.drawable.lp_article_instagram_circle;
      case MOBILE_PHONE:
      case PHONE:
        return R.drawable.lp_common_circle_call;
      case TWITTER:
        return R.drawable.lp_article_twitter_circle;
      case WEBSITE:
        return R.drawable.lp_article_url_circle;
      case ADDRESS:
        return R.drawable.lp_article_map;
    }
    return 0;
  }

  public void launchContact(ContactInfo info, Context context) {
    // In kiosk mode only web links are opened, inside the app
    if (ClientConfig.getInstance().isKiosk()) {
      // Web-type entries open their url field, not the displayed info text. All other types do
      // nothing in kiosk mode.
      if (info.type == InfoType.WEBSITE || info.type == InfoType.FACEBOOK || info.type == InfoType.INSTAGRAM
          || info.type == InfoType.TWITTER) {
        Config.showUi(context, Config.getWeb(name, info.url), name);
      }
    } else {
      // DATE and CATEGORY have no case, so tapping them does nothing.
      switch (info.type) {
        case ADDRESS:
          // Coordinates of 0,0 are the ContactInfo defaults when setPosition was never called, so
          // the map is searched by the address text instead. For example, after setPosition(45.9,
          // 6.1) the map opens at those coordinates.
          if (info.getLatitude() == 0D && info.getLongitude() == 0D)
            IntentUtils.launchMap(context, name, info.info);
          else
            IntentUtils.launchMap(context, name, info.getLatitude(), info.getLongitude());
          break;
        case EMAIL:
          IntentUtils.launchMail(context, info.info, "");
          break;
        case FACEBOOK:
        case INSTAGRAM:
        case TWITTER:
        case WEBSITE:
          Config.showUi(context, Config.getWeb(name, info.url), name);
          break;
        case MOBILE_PHONE:
        case PHONE:
          IntentUtils.launchPhone(context, info.info);
          break;
      }
    }
  }

  /**
   * type and info are fixed when the entry is built. url and the position are assigned afterwards
   * by the caller, and they stay null and 0,0 if never set.
   */
  public static class ContactInfo {
    public final InfoType type;
    public final String info;
    public String url;
    private double latitude;
    private double longitude;

    public ContactInfo(InfoType type, String info) {
      this.type = type;
      this.info = info;
    }

    public double getLatitude() {
      return latitude;
    }

    public double getLongitude() {
      return longitude;
    }

    public void setPosition(double latitude, double longitude) {
      this.latitude = latitude;
      this.longitude = longitude;
    }
  }

  public enum InfoType {DATE, ADDRESS, EMAIL, PHONE, MOBILE_PHONE, WEBSITE, FACEBOOK, TWITTER, INSTAGRAM, CATEGORY}

  /**
   * The holder is an inner class, so it can reach the adapter's getItem, launchContact and
   * fireOnClick.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ImageView icon;
    final TextView label;

    ViewHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.icon);
      label = view.findViewById(R.id.label);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // The position is read at click time, so it matches the current data; a row being removed
      // or rebound has none, and its click is dropped. The contact action runs before click
      // listeners are notified.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) {
        return;
      }
      launchContact(getItem(getAdapterPosition()), view.getContext());
      fireOnClick(getAdapterPosition());
    }
  }
}
