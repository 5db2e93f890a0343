/*
 * Lists maps in a RecyclerView with each map's name and friend count, and shows a marker on maps
 * that contain the user. A tap on a row passes that map to onMapSelected. The maps list is a
 * public var, and setting it doesn't notify the adapter. The caller has to trigger the refresh
 * itself.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Map

class MapSelectorAdapter(
        val onMapSelected: (map: Map) -> Unit
) : RecyclerView.Adapter<MapSelectorAdapter.MapViewHolder>() {

    var maps: List<Map> = emptyList()

    class MapViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val userMarker: AppCompatImageView = view.findViewById(R.id.user_marker)
        val name: AppCompatTextView = view.findViewById(R.id.name)
        val friendIcon: AppCompatImageView = view.findViewById(R.id.friend_icon)
        val friendsNumber: AppCompatTextView = view.findViewById(R.id.friends_number)
        val detailsButton: AppCompatImageView = view.findViewById(R.id.details_btn)
    }

    override fun getItemCount(): Int {
        return maps.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lp_sp_myfriends_item_map_selector, parent, false)
        return MapViewHolder(view)
    }

    override fun onBindViewHolder(holder: MapViewHolder, position: Int) {
        val map = maps[position]
        // A new listener is set on every bind, so a recycled row reports the map it shows now.
        holder.view.setOnClickListener { onMapSelected(map) }
        holder.name.text = map.name
        holder.friendsNumber.text = map.nbFriends.toString()
        // Both branches set the visibility, so a recycled row doesn't keep the marker from an
        // earlier map.
        if(map.containsUser){
            holder.userMarker.visibility = View.VISIBLE
        }else{
            holder.userMarker.visibility = View.GONE
        }
    }

}
