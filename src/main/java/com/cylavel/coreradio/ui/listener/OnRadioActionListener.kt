/*
 * Callbacks for choosing a radio or removing one from a list.
 */
package com.cylavel.coreradio.ui.listener

import com.cylavel.coreradio.domain.Radio

interface OnRadioActionListener {

    fun onRadioSelect(radio: Radio)

    fun onRadioRemove(radio: Radio)

}
