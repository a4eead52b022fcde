/*
 * Callback for when the user picks a filter.
 */
package com.cylavel.coreradio.ui.listener

import com.cylavel.coreradio.domain.Filter

interface OnFilterActionListener {

    fun onFilterSelect(filter: Filter)

}
