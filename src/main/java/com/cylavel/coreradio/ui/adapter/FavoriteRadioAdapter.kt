/*
 * Lists Radio objects as rows among the native ad rows managed by NativeAdAdapter. The base class
 * chooses each row's type and maps positions to filterItems. This subclass only inflates and binds
 * radio rows, and rebuilds filterItems from items when the search query changes.
 */
package com.cylavel.coreradio.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.adapter.viewholder.FavoriteRadioViewHolder
import com.cylavel.coreradio.ui.listener.OnRadioActionListener

import java.util.Locale

class FavoriteRadioAdapter(activity: Activity?, private val radioActionListener: OnRadioActionListener, nativeAdId: String) : NativeAdAdapter(activity, nativeAdId) {

    /**
     * Kept here for the inflater, because the base class holds its activity privately.
     */
    private val activity   = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == ITEM_TYPE_ITEM){
            val view = LayoutInflater.from(activity).inflate(R.layout.row_adapter_favorite_radios, parent, false)
            return FavoriteRadioViewHolder(view, radioActionListener)
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The base call binds only ad rows, so for a radio row it does nothing and the bind below
        // still runs.
        super.onBindViewHolder(viewHolder, position)

        if (viewHolder.itemViewType == ITEM_TYPE_ITEM) {
            val holder = viewHolder as FavoriteRadioViewHolder
            // The position counts ad slots, so it must go through getItemInPosition to index
            // filterItems.
            val radio = getItemInPosition(position)

            holder.bind(radio as Radio)
        }
    }

    override fun setFilter(queryText: String) {
        filterItems = ArrayList<Any>()
        for(radio in items){
            // A null searchTerms gives null, which fails the == true test, so that radio is
            // dropped even for an empty query. Otherwise both sides are lowercased with the
            // default locale, so a query of "Rock" matches "rock".
            if((radio as Radio).searchTerms?.lowercase(Locale.getDefault())?.contains(queryText.lowercase(Locale.getDefault())) == true){
                filterItems.add(radio)
            }
        }
        notifyDataSetChanged()
    }
}
