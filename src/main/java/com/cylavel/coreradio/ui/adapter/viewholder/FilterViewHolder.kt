/*
 * Binds one filter row to its name and a radio count text. Tapping the row passes the filter to
 * onFilterActionListener.onFilterSelect. The count label uses a singular or plural string
 * resource, and the count is then formatted into it.
 */
package com.cylavel.coreradio.ui.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Filter
import com.cylavel.coreradio.ui.listener.OnFilterActionListener
import java.util.Locale

class FilterViewHolder(itemView: View, private val onFilterActionListener: OnFilterActionListener) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * All view lookups are lazy, so each resolves on the first bind and is reused after that.
     */
    private val context: Context by lazy { itemView.context }

    private val layout: LinearLayout by lazy { itemView.findViewById(R.id.row_filter) }

    private val filterTitle: TextView by lazy { itemView.findViewById(R.id.filter_title) }

    private val filterMetadata: TextView by lazy { itemView.findViewById(R.id.filter_metadata) }

    fun bind(filter: Filter) {
        layout.setOnClickListener { onFilterActionListener.onFilterSelect(filter) }
        filterTitle.text = filter.name

        // Only a count of exactly 1 takes the singular label; 0 and larger counts take the plural
        // one.
        val metadataString = if (filter.amountOfRadios == 1L) {
            context.getString(R.string.label_station)
        } else {
            context.getString(R.string.label_stations)
        }
        // The count is formatted with the device's default locale, so the chosen resource must
        // contain a placeholder that accepts a Long, such as 3 filling a plural label.
        filterMetadata.text = String.format(Locale.getDefault(), metadataString, filter.amountOfRadios)
    }
}
