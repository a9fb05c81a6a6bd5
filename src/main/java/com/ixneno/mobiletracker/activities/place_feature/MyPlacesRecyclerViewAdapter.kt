/*
 * Shows Places in a RecyclerView, with each row's name and vicinity, and reports a tapped place to
 * the listener. The list starts empty and setPlacesList replaces it whole. That method calls no
 * notify method, so the caller must notify the adapter after setting a list, or the rows keep
 * showing the old data.
 */
package com.ixneno.mobiletracker.activities.place_feature

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.models.Places

/**
 * One row a place, its name and its vicinity; a tap hands the listener that place.
 */
class MyPlacesRecyclerViewAdapter(
    private val listener: PlacesActivity.OnListFragmentInteractionListener
) : RecyclerView.Adapter<MyPlacesRecyclerViewAdapter.ViewHolder>() {
    private var places: List<Places> = emptyList()

    fun setPlacesList(list: List<Places>) {
        places = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_place, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val place = places[position]
        holder.name.text = place.name
        holder.vicinity.text = place.vicinity
        // The click lambda captures the Places object bound at this position, so a recycled row
        // reports the place it was last bound to.
        holder.itemView.setOnClickListener { listener.onListFragmentInteraction(place) }
    }

    override fun getItemCount() = places.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.place_name)
        val vicinity: TextView = view.findViewById(R.id.place_vicinity)
    }
}
