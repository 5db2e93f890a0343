/*
 * Shows runway-map search results in a RecyclerView, where each result wraps either a way
 * representation or a point of interest. Binding picks the icon and subtitle for each kind of
 * result and passes the search text to StringUtils.selectText for the title. It then resolves the
 * underlying item so the favorite icon matches it. The holder's click handler either toggles the
 * favorite and redraws the row, or hands the row click to the base adapter.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.components.runwaymap.core.model.WayRepresentation;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.ui.RunwayMapFragment;

public class SearchAdapter extends ArrayListRecyclerAdapter<RunwayMapFragment.ItemSearch, SearchAdapter.ViewHolder> {

    /**
     * Search text applied when titles are bound. Changing it only affects rows that are bound
     * afterwards.
     */
    private String boldText;

    /**
     * Its id selects which way of a WayRepresentation is used, both for the favorite icon and for
     * toggling.
     */
    private final MapData mapData;

    public SearchAdapter(MapData mapData) {
        this.mapData = mapData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lp_runway_search_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void setBoldText(String s) {
        this.boldText = s;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Stays null when the result is neither kind, and is then passed as-is to FavoriteManager.
        BaseItem way = null;
        RunwayMapFragment.ItemSearch itemSearch = getItem(position);


        if (itemSearch.obj instanceof WayRepresentation) {
            WayRepresentation wayRep = (WayRepresentation) itemSearch.obj;

            WayRepresentation.setWayImageView(wayRep, holder.icon, true);

            holder.title.setText(StringUtils.selectText(holder.title.getContext(), wayRep.getName(), boldText));
            holder.subTitle.setText(StringUtils.selectText(holder.subTitle.getContext(), wayRep.getSector(), boldText));

            // The favorite icon below reflects this map-specific way, not the representation
            // itself.
            way = wayRep.getWay(mapData.getId());
        }
        else if (itemSearch.obj instanceof BaseItem) {
            BaseItem poi = (BaseItem) itemSearch.obj;

            // Point-of-interest icons load the category's carousel image through Picasso. The
            // image sits over a rounded background tinted with the category color.
            Picasso.get()
                    .load(itemSearch.category.getCarouselUrl())
                    .into(holder.icon);

            Drawable shape = ResourcesCompat.getDrawable(holder.icon.getResources(), R.drawable.lp_runway_round_square_background, null);
            shape = DrawableUtils.getTintedDrawable(shape, itemSearch.category.getBgColor());
            holder.icon.setBackground(shape);

            holder.title.setText(StringUtils.selectText(holder.title.getContext(), poi.getName(), boldText));
            // Cleared explicitly because recycled holders may still show a previous way's sector.
            holder.subTitle.setText("");

            way = poi;
        }

        // Set after both branches, so a recycled row always shows the favorite state of the item
        // now bound.
        holder.favorite.setImageResource(FavoriteManager.getActionIconDrawable(holder.favorite.getContext(), way, false));

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView title;
        final TextView subTitle;
        final ImageView favorite;

        ViewHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);
            this.subTitle = itemView.findViewById(R.id.subTitle);
            this.favorite = itemView.findViewById(R.id.favorite);

            itemView.setOnClickListener(this);

            // Hidden when favorites are unsupported. A view set to GONE receives no clicks, so its
            // listener below never fires.
            favorite.setVisibility(FavoriteManager.isSupported() ? View.VISIBLE : View.GONE);
            favorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or
            // awaits layout, and clicks are ignored then.
            int position = getAdapterPosition();
            if (position >= 0) {
                RunwayMapFragment.ItemSearch itemSearch = getItem(position);
                if (v == favorite) {

                    if (itemSearch.obj instanceof WayRepresentation) {
                        WayRepresentation wayRep = (WayRepresentation) itemSearch.obj;

                        // Way representations without a way type are not toggled, but the row is
                        // still redrawn below.
                        if (wayRep.getWayType() != null) {
                            FavoriteManager.toggle(favorite.getContext(), wayRep.getWay(mapData.getId()));
                        }
                    }
                    else {
                        // Non-way results are toggled as articles.
                        Article poi = (Article) itemSearch.obj;
                        FavoriteManager.toggle(favorite.getContext(), poi);
                    }

                    // Rebinding the row redraws the favorite icon with its new state.
                    notifyItemChanged(position);
                } else {
                    // Clicks anywhere else on the row go to the base adapter through fireOnClick.
                    fireOnClick(position);
                }
            }
        }
    }
}
