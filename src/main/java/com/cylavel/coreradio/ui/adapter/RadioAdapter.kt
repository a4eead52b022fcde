/*
 * Lists Radio objects as rows among the native ad rows managed by NativeAdAdapter. Each row is
 * bound to a RadioViewHolder that passes actions to the listener. A search keeps the radios whose
 * searchTerms contain the query.
 */
package com.cylavel.coreradio.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.adapter.viewholder.RadioViewHolder
import com.cylavel.coreradio.ui.listener.OnRadioActionListener

import java.util.Locale

class RadioAdapter(private val activity: Activity?, private val radioActionListener: OnRadioActionListener, nativeAdId: String) : NativeAdAdapter(activity, nativeAdId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == ITEM_TYPE_ITEM){

            // Inflates with the activity passed to the constructor, so it needs a non-null
            // activity.
            val view: View = LayoutInflater.from(activity).inflate(R.layout.row_adapter_radios, parent, false)
            return RadioViewHolder(view, radioActionListener)
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)

        if (viewHolder.itemViewType == ITEM_TYPE_ITEM) {
            val holder = viewHolder as RadioViewHolder
            // Maps a position that counts ad slots to the matching entry in filterItems.
            val radio = getItemInPosition(position)

            holder.bind(radio as Radio)
        }
    }

    override fun setFilter(queryText: String) {
        filterItems = ArrayList<Any>()
        for(radio in items){
            // A null searchTerms fails the == true test, so that radio never matches, not even an
            // empty query. Otherwise the match ignores case under the default locale.
            if((radio as Radio).searchTerms?.lowercase(Locale.getDefault())?.contains(queryText.lowercase(Locale.getDefault())) == true){
                filterItems.add(radio)
            }
        }
        notifyDataSetChanged()
    }
}
