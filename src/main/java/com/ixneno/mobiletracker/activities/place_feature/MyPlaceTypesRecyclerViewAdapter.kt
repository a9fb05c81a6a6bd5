/*
 * Shows a fixed list of place type strings in a RecyclerView, inflating one item_place_type row
 * per string. Binding turns the raw type into display text, but the click callback still captures
 * the raw string, so the listener receives the exact value it can pass on as a query key.
 */
package com.ixneno.mobiletracker.activities.place_feature

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixneno.mobiletracker.R

/**
 * One row a place type, shown readably ("gas_station" as "Gas station"); a tap hands the listener
 * the type as it stands.
 */
class MyPlaceTypesRecyclerViewAdapter(
    private val types: List<String>,
    private val listener: PlacesTypesActivity.OnListFragmentInteractionListener
) : RecyclerView.Adapter<MyPlaceTypesRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_place_type, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = types[position]
        // Every underscore becomes a space and only the first character is upper-cased, so
        // "car_repair" becomes "Car repair".
        holder.name.text = type.replace("_", " ").replaceFirstChar { it.uppercase() }
        holder.itemView.setOnClickListener { listener.onListFragmentInteraction(type) }
    }

    override fun getItemCount() = types.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.type_name)
    }
}
