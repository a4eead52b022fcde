/*
 * Shows two filter pages, genre and city, in a tabbed pager under a toolbar with an up button.
 * onCreate inflates the layout, then wires up the lazily found views: the pager gets a
 * FilterPagerAdapter, and the tab strip builds its tabs and titles from that adapter. The adapter
 * remembers the fragments it creates or restores, so later getItem calls reuse them instead of
 * making new ones.
 */
package com.cylavel.coreradio.ui.filter

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cylavel.coreradio.R
import com.cylavel.coreradio.ui.filter.city.FilterByCityFragment
import com.cylavel.coreradio.ui.filter.genre.FilterByGenreFragment
import com.cylavel.coreradio.ui.miniplayer.MiniPlayerActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout

class FilterActivity : MiniPlayerActivity() {

    /**
     * Each lookup is lazy and caches its result, null included, so none of these views may be read
     * before setContentView runs in onCreate.
     */
    private val toolbar: MaterialToolbar? by lazy {
        findViewById<MaterialToolbar>(R.id.toolbar)
    }
    private val tabLayout: TabLayout? by lazy {
        findViewById<TabLayout>(R.id.tab_layout)
    }
    private val viewPager: ViewPager? by lazy {
        findViewById<ViewPager>(R.id.view_pager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.filter)
        // Page 0 is genre and page 1 is city; setupWithViewPager then makes one tab per page,
        // named by getPageTitle.
        viewPager?.adapter = FilterPagerAdapter()
        tabLayout?.setupWithViewPager(viewPager)
    }

    /**
     * With this behavior only the visible page's fragment is resumed, and the other page's
     * fragment stays at most started.
     */
    private inner class FilterPagerAdapter :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var cityFragment: FilterByCityFragment? = null
        private var genreFragment: FilterByGenreFragment? = null

        /**
         * Position 1 maps to city and every other position maps to genre, the same mapping used by
         * getPageTitle and instantiateItem; a fragment cached by instantiateItem is returned in
         * preference to a new instance.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            1 -> cityFragment ?: FilterByCityFragment.newInstance()
            else -> genreFragment ?: FilterByGenreFragment.newInstance()
        }

        override fun getCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence? = when (position) {
            1 -> getString(R.string.filter_by_city)
            else -> getString(R.string.filter_by_genre)
        }

        /**
         * super may hand back a fragment restored from saved state rather than one built by
         * getItem, so caching it here keeps the fields pointing at the fragment actually shown.
         * The casts hold only while this position mapping matches getItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            when (position) {
                1 -> cityFragment = fragment as FilterByCityFragment
                else -> genreFragment = fragment as FilterByGenreFragment
            }
            return fragment
        }

    }
}
