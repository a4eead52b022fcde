/*
 * Displays a list of recently played radios as grid cells, one per list entry. onCreateViewHolder
 * inflates a cell and gives its holder the shared click listener. onBindViewHolder takes the radio
 * at the given position and hands it to the holder's bind. Each bound cell shows either the
 * radio's drawable, loaded through Glide, or a text tile holding the first letter of its name on a
 * background color taken from that letter.
 */
package com.cylavel.coreradio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.util.CacheUtil
import com.cylavel.coreradio.util.ColorUtil
import com.bumptech.glide.Glide

class RecentRadioGridAdapter(private val onClickListener: OnClickListener, private val recentRadios: List<Radio>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickListener {
        fun onClickRecent(radio: Radio)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view =
            layoutInflater.inflate(R.layout.row_adapter_grid_recent_radios, parent, false)
        return RecentRadioViewHolder(view, onClickListener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Position indexes recentRadios directly; getItemCount reports that list's size, so
        // positions stay within the list.
        val radio = recentRadios[position]
        (viewHolder as RecentRadioViewHolder).bind(radio)
    }

    override fun getItemCount(): Int {
        return recentRadios.size
    }

    class RecentRadioViewHolder(itemView: View, private val onClickListener: OnClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private val radioLayout: CardView =
            itemView.findViewById(R.id.recent_radio_layout)
        private val radioImage: ImageView =
            itemView.findViewById(R.id.recent_radio_image)
        private val radioText: TextView =
            itemView.findViewById(R.id.recent_radio_image_text)
        private val radioName: TextView =
            itemView.findViewById(R.id.recent_radio_name)

        fun bind(radio: Radio) {
            // Holders are recycled across positions, so the click listener is set again on each
            // bind to report the radio now shown, not an earlier one.
            radioLayout.setOnClickListener { onClickListener.onClickRecent(radio) }

            radioName.text = radio.name
            // A return value of 0 selects the letter tile below; any other value is passed to
            // Glide as the image to load.
            val drawable = CacheUtil.getRadioIdentifierDrawable(
                radioImage.context,
                radio
            )

            if (drawable != 0) {
                // Both visibilities are set in each branch because a recycled cell may still show
                // the view left visible by its previous radio.
                radioImage.visibility = View.VISIBLE
                radioText.visibility = View.GONE
                Glide.with(radioImage.context).load(drawable)
                    .into(radioImage)
            } else if (radio.name != null) {
                radioImage.visibility = View.GONE
                radioText.visibility = View.VISIBLE
                // Only one character is shown, starting at index 0, so "Jazz FM" appears as "J".
                radioText.setText(radio.name!!.toCharArray(), 0, 1)
                // The color depends only on the first character, so radios whose names share an
                // initial get the same tile color.
                radioText.setBackgroundColor(
                    ColorUtil.getColor(
                        radioImage.context,
                        radio.name!!.toCharArray()[0]
                    )
                )
            }
        }
    }
}
