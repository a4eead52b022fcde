/*
 * Lists Radio objects as rows among the native ad rows managed by NativeAdAdapter, using a
 * RecentRadioViewHolder for each row. Search does nothing here, so the rows shown follow the list
 * last passed to notifyDataSetChanged(items).
 */
package com.cylavel.coreradio.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.adapter.viewholder.RecentRadioViewHolder
import com.cylavel.coreradio.ui.listener.OnRadioActionListener

class RecentRadioAdapter(activity: Activity?, private val radioActionListener: OnRadioActionListener, nativeAdId: String) : NativeAdAdapter(activity, nativeAdId) {

    /**
     * Stored for the inflater, because the base class keeps its activity private.
     */
    private val activity   = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == ITEM_TYPE_ITEM){
            val view = LayoutInflater.from(activity).inflate(R.layout.row_adapter_recent_radios, parent, false)
            return RecentRadioViewHolder(view, radioActionListener)
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Ad rows are bound by this base call, and radio rows are bound below.
        super.onBindViewHolder(viewHolder, position)

        if (viewHolder.itemViewType == ITEM_TYPE_ITEM) {
            val holder = viewHolder as RecentRadioViewHolder
            // The position includes ad slots; getItemInPosition maps it to filterItems.
            val radio = getItemInPosition(position)

            holder.bind(radio as Radio)
        }
    }

    /**
     * Left empty, so a query never narrows filterItems and RecyclerView is not notified.
     */
    override fun setFilter(queryText: String) {
        // Recent radios are not filtered
    }
}
