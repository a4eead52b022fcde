/*
 * Extends the radio row with an overflow icon that opens a popup menu for recently played radios.
 * It relies on the parent bind for the title, image and row tap, then adds the popup. Choosing the
 * remove entry reports the bound radio to the listener as a removal.
 */
package com.cylavel.coreradio.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.listener.OnRadioActionListener

class RecentRadioViewHolder(view: View, onRadioActionListener: OnRadioActionListener) : RadioViewHolder(view, onRadioActionListener) {

    private val popUpImageView by lazy { view.findViewById<ImageView>(R.id.radio_popup) }

    override fun bind(radio: Radio) {
        super.bind(radio)

        // A new PopupMenu is built on each tap, anchored to the icon, and the listener captures
        // the radio from this bind.
        popUpImageView.setOnClickListener {
            val popup = PopupMenu(context, popUpImageView)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.menu_recent_radios_popup, popup.menu)
            // Returns true for every item, so all clicks count as handled even when no branch
            // matches.
            popup.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.popup_menu_remove_recent -> onRadioActionListener.onRadioRemove(radio)
                }
                true
            }
            popup.show()
        }
    }
}
