/*
 * Binds a Radio to a list row: title, an optional description, and an image or, when there is
 * none, a coloured initial. Taps on the row go to the OnRadioActionListener. The description and
 * drawable id come from CacheUtil. Subclasses reuse `context` and the listener to add their own
 * actions after calling bind.
 */
package com.cylavel.coreradio.ui.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.ui.listener.OnRadioActionListener
import com.cylavel.coreradio.util.CacheUtil
import com.cylavel.coreradio.util.ColorUtil
import com.bumptech.glide.Glide

open class RadioViewHolder(view: View, protected val onRadioActionListener: OnRadioActionListener) : RecyclerView.ViewHolder(view) {

    protected val context: Context = view.context

    private val radioLayout by lazy { view.findViewById<RelativeLayout>(R.id.radio_layout) }
    private val radioImageView by lazy { view.findViewById<ImageView>(R.id.radio_image) }
    private val radioImageTextView by lazy { view.findViewById<TextView>(R.id.radio_image_text) }
    private val radioTitleTextView by lazy { view.findViewById<TextView>(R.id.radio_title) }
    private val radioDescriptionTextView by lazy { view.findViewById<TextView>(R.id.radio_description) }

    open fun bind(radio: Radio) {
        // Set on each bind so a recycled holder reports the radio it currently shows, not an
        // earlier one.
        radioLayout.setOnClickListener { onRadioActionListener.onRadioSelect(radio) }

        val name = radio.name
        radioTitleTextView.text = name

        val description = CacheUtil.getRadioDescription(radio)
        // An empty description collapses the view. The other branch resets it to visible, because
        // a recycled holder may have hidden it on an earlier bind.
        if (description == "") {
            radioDescriptionTextView.visibility = View.GONE
        } else {
            radioDescriptionTextView.visibility = View.VISIBLE
            radioDescriptionTextView.text = description
        }

        val drawableId = CacheUtil.getRadioIdentifierDrawable(context, radio)

        // A zero id is treated as "no drawable" and falls through to the text initial.
        if (drawableId != 0) {
            radioImageView.visibility = View.VISIBLE
            radioImageTextView.visibility = View.GONE

            Glide.with(context).load(drawableId).into(radioImageView)
        } else {
            // Without a drawable or a name there is nothing to draw, so binding stops before the
            // initial is set.
            if (name == null) {
                return
            }

            radioImageView.visibility = View.GONE
            radioImageTextView.visibility = View.VISIBLE

            // Shows only the first character, e.g. "Jazz FM" gives "J".
            radioImageTextView.setText(name.toCharArray(), 0, 1)

            // The colour is picked from that same first character, so radios sharing an initial
            // get the same background.
            val color = ColorUtil.getColor(context, name.toCharArray()[0])
            radioImageTextView.setBackgroundColor(color)
        }
    }
}
