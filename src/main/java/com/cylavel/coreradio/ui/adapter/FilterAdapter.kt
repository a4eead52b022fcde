/*
 * Lists Filter objects as rows among the native ad rows managed by NativeAdAdapter. Each row is
 * bound to a FilterViewHolder that reports actions to the listener. A search narrows filterItems
 * to the filters whose name contains the query, ignoring case.
 */
package com.cylavel.coreradio.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Filter
import com.cylavel.coreradio.ui.adapter.viewholder.FilterViewHolder
import com.cylavel.coreradio.ui.listener.OnFilterActionListener

import java.util.Locale

class FilterAdapter(activity:  Activity?,
                    private val filterActionListener: OnFilterActionListener,
                    nativeAdId: String) : NativeAdAdapter(activity, nativeAdId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_TYPE_ITEM) {
            // Inflates from the parent's context, since this subclass keeps no reference to the
            // activity.
            return FilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_adapter_filter, parent, false), filterActionListener);
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)

        if (viewHolder.itemViewType == ITEM_TYPE_ITEM) {
            val holder = viewHolder as FilterViewHolder

            val filter= getItemInPosition(position)

            holder.bind(filter as Filter)
        }
    }

    override fun setFilter(queryText: String) {
        // Clears the list in place and then refills it from items. An empty query keeps every
        // filter, because every name contains the empty string.
        filterItems.clear()
        for(filter in items){
            if((filter as Filter).name.lowercase(Locale.getDefault()).contains(queryText.lowercase(Locale.getDefault()))){
                filterItems.add(filter)
            }
        }

        notifyDataSetChanged()
    }

}
