/*
 * Shows one podcast received through the launching intent: a header with its artwork and names,
 * two tabs for details and episodes, and toolbar actions to toggle it as a favorite and to share
 * it. onCreate has to run first. It injects the view-model factory, sets the podcast field and
 * wires the pager, and the menu handlers and pager adapter later read that field. Favorite state
 * lives in PodcastDetailsViewModel and is read or changed in coroutines on a main-thread scope
 * that onDestroy cancels. After a toggle, invalidateOptionsMenu makes onPrepareOptionsMenu reload
 * the state and swap the bookmark icon.
 */
package com.cylavel.coreradio.ui.podcastdetails

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.palette.graphics.Palette
import androidx.viewpager.widget.ViewPager
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Podcast
import com.cylavel.coreradio.ui.miniplayer.MiniPlayerActivity
import com.cylavel.coreradio.ui.podcastdetails.episodes.EpisodeListFragments
import com.cylavel.coreradio.ui.podcastdetails.details.DetailsFragmentFactory
import com.cylavel.coreradio.util.ColorUtils2
import com.cylavel.coreradio.util.ShareUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.q.d.y
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PodcastDetailsActivity: MiniPlayerActivity() {

    /**
     * Set once in onCreate. While it is null, the favorite and share actions do nothing and the
     * tabs get a null podcast or id.
     */
    private var podcast: Podcast? = null
    private var viewModel: PodcastDetailsViewModel? = null
    /**
     * Filled by the injection in onCreate. It must be set before the ViewModelProvider call reads
     * it, or the lateinit access throws.
     */
    @Inject lateinit var podcastDetailsActivityViewModelFactory: PodcastDetailsViewModel.PodcastDetailsViewModelFactory

    /**
     * Each lazy keeps the result of its first lookup, so none of these getters may be called
     * before setContentView in onCreate.
     */
    private val toolbarLazy = lazy { findViewById<MaterialToolbar>(R.id.toolbar) }
    private val podcastHeaderLazy = lazy { findViewById<AppBarLayout>(R.id.podcast_header) }
    private val podcastImageLazy = lazy { findViewById<ImageView>(R.id.podcast_image) }
    private val artistNameLazy = lazy { findViewById<TextView>(R.id.podcast_artist_name) }
    private val collectionNameLazy = lazy { findViewById<TextView>(R.id.podcast_collection_name) }
    private val tabLayoutLazy = lazy { findViewById<TabLayout>(R.id.tab_layout)}
    private val viewPagerLazy = lazy { findViewById<ViewPager>(R.id.view_pager) }

    /**
     * Every coroutine launched from scope is a child of this job, so cancelling it in onDestroy
     * stops pending favorite reads and toggles. The Main dispatcher keeps toasts and menu updates
     * on the UI thread.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private fun getToolbar() = toolbarLazy.value
    private fun getPodcastHeader() = podcastHeaderLazy.value
    private fun getPodcastImage() = podcastImageLazy.value
    private fun getArtistNameView() = artistNameLazy.value
    private fun getCollectionNameView() = collectionNameLazy.value
    private fun getTabLayout() = tabLayoutLazy.value
    private fun getViewPager() = viewPagerLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podcast_details)
        (application as App).appComponent()?.inject(this)

        setSupportActionBar(getToolbar())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar title stays blank because the podcast names are shown in the header text
        // views instead.
        title = ""

        // window.statusBarColor can only be set from Lollipop on. Older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.podcast_status_color)
        }

        // Provider lookups on this activity's viewModelStore return the same instance after
        // configuration changes. The factory is only used the first time.
        viewModel = ViewModelProvider(viewModelStore, podcastDetailsActivityViewModelFactory)
            .get(PodcastDetailsViewModel::class.java)

        // Reads the Podcast stored under the "INTENT_DOMAIN_PODCAST" extra key.
        podcast = intent.extras?.get("INTENT_DOMAIN_PODCAST") as Podcast
        podcast?.let { podcast ->

            val requestBuilder = Glide.with(applicationContext)
                .load(podcast.artworkUrl600)
                .Y(ContextCompat.getDrawable(this, R.drawable.ic_placeholder_podcast))
                .apply(RequestOptions.bitmapTransform(y(5)))
            val paletteRequest: f.a.a.a.b<Drawable> = f.a.a.a.b.j(podcast.artworkUrl600)
            paletteRequest.i(object: f.a.a.a.a.b {
                // The palette may be null. The color falls back from vibrant to muted to dominant.
                // For example, a palette with no vibrant swatch but a muted one colors the header
                // with the muted rgb. If none is found, the header and the status bar color set
                // above stay as they are.
                override fun a(palette: Palette?) {
                    val backgroundColor = palette?.vibrantSwatch?.rgb
                            ?: palette?.mutedSwatch?.rgb
                            ?: palette?.dominantSwatch?.rgb
                    if(backgroundColor != null) {
                        getPodcastHeader().setBackgroundColor(backgroundColor)
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The status bar gets ColorUtils2.adjustBrightness of the header color
                            // with a factor of 0.25.
                            window.statusBarColor =
                                ColorUtils2.adjustBrightness(backgroundColor, 0.25f)
                        }
                    }
                }
            })

            requestBuilder.F0(paletteRequest)
            // Starts the artwork load into the header image. The same artworkUrl600 was also
            // passed to the color callback's request.
            requestBuilder.into(getPodcastImage())

            getCollectionNameView().text = podcast.collectionName
            getArtistNameView().text = podcast.artistName

        }

        // The adapter must be set before setupWithViewPager so that the tab layout builds one tab
        // per page, titled by getPageTitle.
        getViewPager().adapter = TabPagerAdapter()
        getTabLayout().setupWithViewPager(getViewPager())

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_activity_podcast_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every scope coroutine, so no toast or menu update runs after destruction.
        job.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {

            // The toolbar's up arrow just finishes this activity.
            android.R.id.home -> finish()
            R.id.action_favorite -> {
                podcast?.let {  podcast ->
                    scope.launch {
                        // A true result means the podcast is now saved. A missing view model
                        // counts as false, so it logs a removal.
                        val saved = viewModel?.toggleFavorite(podcast.id) ?: false
                        if (saved) {
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.message_radio_player_added_favorites),
                                Toast.LENGTH_SHORT)
                                .show()
                            analytics().logFavoriteAdded(podcast.collectionName)
                        } else {
                            analytics().logFavoriteRemoved(podcast.collectionName)
                        }
                        // Makes the system call onPrepareOptionsMenu again, which re-reads the
                        // favorite state and updates the icon.
                        invalidateOptionsMenu()
                    }
                }
            }
            R.id.action_share -> {
                podcast?.let {  podcast ->
                    analytics().logShare("podcast_details", podcast.collectionName)
                    // For example, a podcast "Tech Talk" by "Studio A" gives the share header
                    // string followed by " Tech Talk - Studio A.".
                    val text = "${getString(R.string.message_radio_share_header)} ${podcast.collectionName} - ${podcast.artistName}."
                    startActivity(ShareUtils.createShareIntent(applicationContext, text))
                }
            }
        }

        // Handled items still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        podcast?.let {  podcast ->
            scope.launch {
                // The lookup runs in a coroutine, so the icon changes on this menu after
                // onPrepareOptionsMenu has already returned.
                val saved = viewModel?.isFavorite(podcast.id) ?: false
                //update icon
                menu?.findItem(R.id.action_favorite)?.let {
                    it.icon = if (saved) {
                        ContextCompat.getDrawable(applicationContext, R.drawable.ic_radio_player_bookmark_on)
                    } else {
                        ContextCompat.getDrawable(applicationContext, R.drawable.ic_radio_player_bookmark_off)
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only the visible page's fragment is resumed. As a state adapter, it can destroy off-screen
     * fragments and keep only their saved state.
     */
    private inner class TabPagerAdapter: FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Position 1 is the episode list, keyed by podcast id. Any other position, which with a
         * count of 2 means 0, is the details page.
         */
        override fun getItem(position: Int): Fragment = if (position == 1) {
            EpisodeListFragments.creator.create(podcast?.id)
        } else {
            DetailsFragmentFactory.create(podcast)
        }

        override fun getCount() = 2

        /**
         * Titles follow the same position mapping as getItem, so each tab label matches its page.
         */
        override fun getPageTitle(position: Int): CharSequence = if (position == 1) {
            getString(R.string.label_episodes)
        } else {
            getString(R.string.label_details)
        }
    }
}
