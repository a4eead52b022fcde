/*
 * Binds a favorite radio row by running the RadioViewHolder binding, then showing the radio's play
 * count and a popup menu on the "more" icon. Picking the remove entry in that menu passes the
 * bound radio to onRadioActionListener.onRadioRemove.
 */
package com.cylavel.coreradio.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.listener.OnRadioActionListener

class FavoriteRadioViewHolder(
    view: View,
    onRadioActionListener: OnRadioActionListener
) : RadioViewHolder(view, onRadioActionListener) {

    /**
     * Lazy lookups run findViewById on first access and reuse the result on later binds.
     */
    private val metadataTextView: TextView by lazy { view.findViewById<TextView>(R.id.radio_adapter_metadata) }

    private val popUpImageView: ImageView by lazy { view.findViewById<ImageView>(R.id.item_radio_icon_more) }

    override fun bind(radio: Radio) {
        super.bind(radio)
        // The play count is shown as a bare number, for example 12 becomes "12".
        metadataTextView.text = radio.numPlayed.toString()
        // The popup is built on each tap and captures the radio from this bind call.
        popUpImageView.setOnClickListener {
            val popup = PopupMenu(context, popUpImageView)
            popup.menuInflater.inflate(R.menu.menu_favorite_popup, popup.menu)
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    (R.id.popup_menu_remove_favorites) -> {
                        onRadioActionListener.onRadioRemove(radio)
                    }
                }
                // Every menu item reports the click as handled, but only the remove entry triggers
                // an action.
                true
            }
            popup.show()
        }
    }
}
