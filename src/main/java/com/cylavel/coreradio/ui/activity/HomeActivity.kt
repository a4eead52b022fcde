/*
 * Runs the app's home screen: a tabbed pager of radio lists, a navigation drawer, a toolbar sort
 * menu and a quick player bar for the current radio. onCreate injects dependencies, subscribes to
 * the view model's radio stream and sends a notification launch on to the player. It then wires
 * the pager, the drawer and the quick player listeners. Each emission from the view model goes
 * through updateQuickRadioPlayer, which stores it in activeRadio and redraws the bar; the click
 * listeners read activeRadio to play, stop or open the player. The inner pager adapter records the
 * fragments it creates or restores, so the sort dialog can refresh the radio list that is actually
 * on screen.
 */
package com.cylavel.coreradio.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.cylavel.coreradio.App
import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.ui.activity.viewmodel.HomeActivityViewModel
import com.cylavel.coreradio.ui.activity.viewmodel.data.RadioObservable
import com.cylavel.coreradio.ui.fragment.CityFragment
import com.cylavel.coreradio.ui.fragment.FavoriteRadiosFragment
import com.cylavel.coreradio.ui.fragment.GenreFragment
import com.cylavel.coreradio.ui.fragment.RadiosFragment
import com.cylavel.coreradio.util.CacheUtil
import com.cylavel.coreradio.util.ColorUtil
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.RateTrackingUtil
import com.cylavel.coreradio.util.TamperingUtil
import com.cylavel.coreradio.util.UserPreferencesUtil
import com.cylavel.coreradio.util.Util
import com.bumptech.glide.Glide
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import kotlin.system.exitProcess

class HomeActivity : BaseActivity() {

    /**
     * Supplies the view model; it is filled by the appComponent.inject call in onCreate, so it
     * must not be read before that call.
     */
    @Inject
    lateinit var homeActivityViewModelFactory: HomeActivityViewModel.Factory

    /**
     * Loads interstitials and counts clicks against an ad key; it is also filled by inject in
     * onCreate.
     */
    @Inject
    lateinit var adManager: AdManager

    /**
     * Replaced with a fresh load on every onResume; the quick player click shows it only once it
     * reports isLoaded.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Rating prompt returned by RateTrackingUtil, kept so onDestroy can dismiss it if it is still
     * on screen.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Set by the pager adapter when page 0 is instantiated; the sort dialog calls refreshRadios on
     * it, and it stays null until that page exists.
     */
    private var radiosFragment: RadiosFragment? = null
    /**
     * These three are filled in the same way by instantiateItem, and getItem hands them back
     * instead of creating new ones.
     */
    private var favoriteRadiosFragment: FavoriteRadiosFragment? = null
    private var cityFragment: CityFragment? = null
    private var genreFragment: GenreFragment? = null
    /**
     * Latest radio from the view model, or null when none is loaded; every quick player listener
     * checks it before acting.
     */
    private var activeRadio: Radio? = null
    private var viewModel: HomeActivityViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        (application as App).appComponent.inject(this)

        if (!TamperingUtil.checkValidity(applicationContext)) {
            finish()
        }

        //Rate My App
        alertDialog = RateTrackingUtil.showRating(this)

        analyticsManager.sendScreenView(AnalyticsManager.SCREEN_HOME_ACTIVITY)

        // The factory gives the view model its injected dependencies, and ViewModelProviders
        // returns the same instance across configuration changes.
        viewModel = ViewModelProviders.of(this, homeActivityViewModelFactory).get(HomeActivityViewModel::class.java)
        // Observed with the activity as lifecycle owner, so the bar is redrawn only while the
        // activity is at least started, and the subscription ends when it is destroyed.
        viewModel?.radioObservable?.observe(
                this,
                Observer { radioObservable -> updateQuickRadioPlayer(radioObservable) }
        )

        // Runs before the UI is built, so a notification launch opens the player on top of the
        // home screen, which stays below it in the back stack.
        openRadioFromNotification()

        setupToolbarPagerAndDrawer()
        // The listeners touch the lazy view properties, which works only because setContentView
        // has already run.
        setupQuickRadioListeners()
    }

    override fun onResume() {
        super.onResume()

        // A new interstitial is requested on each resume, so returning from the player brings a
        // fresh one. When the user closes the ad, the listener opens the active radio and
        // completes the click that showed it.
        interstitialAd = adManager.loadInterstitialAd(
                AdManager.INTERSTITIAL_QUICK_RADIO,
                object : AdManager.AdClosedListener { override fun onAdClose() { openActiveRadio() } }
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Only the sort action is handled here; any other item goes straight to the superclass.
        if (item?.itemId == R.id.action_order_list) {
            // The stored index, 0, 1 or 2, preselects the matching row of sort_entries.
            val selectedOrderIndex = UserPreferencesUtil.getOrderListPreference(applicationContext)

            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.order_select_option))
                    .setSingleChoiceItems(
                            R.array.sort_entries,
                            selectedOrderIndex
                    ) { dialog, selectedIndex ->
                        when (selectedIndex) {
                            // Index 0 is popularity, 1 is A-Z and 2 is Z-A. Each logs to both
                            // analytics managers and saves its index as the order preference.
                            0 -> {
                                analyticsManager.sendEvent(
                                        AnalyticsManager.CATEGORY_SETTINGS,
                                        AnalyticsManager.EVENT_SORT_RADIOS_BY_POPULARITY
                                )
                                firebaseManager.logEventToolbar(
                                        FirebaseManager.EVENT_SOURCE_TOOLBAR_HOME,
                                        FirebaseManager.EVENT_TOOLBAR_SORT_BY_POPULARITY
                                )
                                UserPreferencesUtil.setOrderListPreference(
                                        applicationContext,
                                        Constants.ORDER_POPULARITY
                                )
                            }

                            1 -> {
                                analyticsManager.sendEvent(
                                        AnalyticsManager.CATEGORY_SETTINGS,
                                        AnalyticsManager.EVENT_SORT_RADIOS_ALPHABETICALLY_A_Z
                                )
                                firebaseManager.logEventToolbar(
                                        FirebaseManager.EVENT_SOURCE_TOOLBAR_HOME,
                                        FirebaseManager.EVENT_TOOLBAR_SORT_BY_ALPHABETICALLY_A_Z
                                )
                                UserPreferencesUtil.setOrderListPreference(
                                        applicationContext,
                                        Constants.ORDER_ALPHABETICALLY_A_Z
                                )
                            }

                            2 -> {
                                analyticsManager.sendEvent(
                                        AnalyticsManager.CATEGORY_SETTINGS,
                                        AnalyticsManager.EVENT_SORT_RADIOS_ALPHABETICALLY_Z_A
                                )
                                firebaseManager.logEventToolbar(
                                        FirebaseManager.EVENT_SOURCE_TOOLBAR_HOME,
                                        FirebaseManager.EVENT_TOOLBAR_SORT_BY_ALPHABETICALLY_Z_A
                                )
                                UserPreferencesUtil.setOrderListPreference(
                                        applicationContext,
                                        Constants.ORDER_ALPHABETICALLY_Z_A
                                )
                            }
                        }

                        // Runs for every selection, after the preference is saved, so the radio
                        // list re-reads the new order. If page 0 has not been created yet, the
                        // call is skipped.
                        radiosFragment?.refreshRadios()

                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel, OrderDialogDismissListener)
                    .show()
        }

        // The sort dialog does not consume the event; the superclass result is returned either
        // way.
        return super.onOptionsItemSelected(item)
    }

    private fun openRadioFromNotification() {
        // If the app was started by clicking on the MediaPlayer notification we open the
        // Radio Player instead of showing the Home Screen
        val intentSentFromNotification =
                intent.getBooleanExtra(Constants.INTENT_NOTIFICATION, false)

        // Both the flag and a Radio extra are required; a flag with no radio leaves the home
        // screen as it is.
        if (intentSentFromNotification
                && intent.getParcelableExtra<Radio>(Constants.INTENT_DOMAIN_RADIO) != null
        ) {
            // Clearing the flag on the activity's own intent matters because recreate, used by the
            // theme switch, and configuration changes reuse this intent. Without it, the player
            // would reopen each time.
            intent.putExtra(Constants.INTENT_NOTIFICATION, false) // Run this line only once
            val radio = intent.getParcelableExtra<Radio>(Constants.INTENT_DOMAIN_RADIO)
            startActivity(IntentUtil.getRadioPlayerActivityIntent(applicationContext, radio))
        }
    }

    private fun setupToolbarPagerAndDrawer() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)


        // The adapter gets the activity's fragment manager, so fragments restored after recreation
        // are found again by position.
        val pagerAdapter = HomeViewPagerAdapter(supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.viewpager)
        viewPager.adapter = pagerAdapter
        // With at most four pages this keeps every page alive, so the fragment fields set by
        // instantiateItem keep pointing at live fragments.
        viewPager.offscreenPageLimit = 4
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)

        // toBoolean is true only for the text true, in any letter case. The same flag makes
        // getCount return 2 instead of 4.
        val filterOptionsHidden = getString(R.string.no_filter_options).toBoolean()
        if (filterOptionsHidden) {
            // With only two tabs, a fixed and filled layout spreads them across the width instead
            // of scrolling.
            tabLayout.tabMode = TabLayout.MODE_FIXED
            tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        }

        val activeStartupScreen = UserPreferencesUtil.getActiveStartupScreen(applicationContext)
        // ViewPager clamps an index past the page count to the last page; for example, a stored 3
        // with two pages opens page 1.
        viewPager.currentItem = activeStartupScreen

        val drawerLayout =
            findViewById<DrawerLayout>(R.id.drawer_layout)
        val actionBarDrawerToggle = ActionBarDrawerToggle(
            this, drawerLayout,
            toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        // syncState makes the toolbar's drawer icon match whether the drawer is open.
        actionBarDrawerToggle.syncState()

        val navigationView: NavigationView = findViewById(R.id.navigation_view)
        navigationView.inflateMenu(R.menu.menu_navigation_drawer)
        navigationView.setNavigationItemSelectedListener(object :
            NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // The drawer closes for every item, before the item's action runs.
                drawerLayout.closeDrawers()

                val id = item.itemId
                // Home only logs the selection, since this screen is already home.
                if (id == R.id.navigation_home) {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_NAVIGATION_DRAWER,
                        AnalyticsManager.EVENT_HOME_SELECTED
                    )
                    firebaseManager.logEventNavigationDrawer(FirebaseManager.EVENT_NAVIGATION_DRAWER_HOME)
                } else if (id == R.id.navigation_alarm_clock) {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_NAVIGATION_DRAWER,
                        AnalyticsManager.EVENT_ALARM_CLOCK_SELECTED
                    )
                    firebaseManager.logEventNavigationDrawer(FirebaseManager.EVENT_NAVIGATION_DRAWER_ALARM_CLOCK)
                    handleAlarmClock()
                } else if (id == R.id.navigation_sleep_timer) {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_NAVIGATION_DRAWER,
                        AnalyticsManager.EVENT_SLEEP_TIMER_SELECTED
                    )
                    firebaseManager.logEventNavigationDrawer(FirebaseManager.EVENT_NAVIGATION_DRAWER_SLEEP_TIMER)
                    startActivity(IntentUtil.getSleepTimerActivityIntent(applicationContext))
                } else if (id == R.id.navigation_switch_theme) {
                    val themes = arrayOf(
                        getString(R.string.light_theme),
                        getString(R.string.dark_theme)
                    )
                    val isDarkThemeActive = UserPreferencesUtil.isNightModeActive(this@HomeActivity)
                    // Index 0 is light and 1 is dark, matching the order of the themes array, and
                    // the same index is what setTheme stores.
                    val currentTheme = if (isDarkThemeActive) 1 else 0

                    AlertDialog.Builder(this@HomeActivity)
                        .setTitle(getString(R.string.menu_select_theme))
                        .setSingleChoiceItems(themes, currentTheme) { dialog, selectedTheme ->
                            dialog.dismiss()

                            // Picking the current theme only closes the dialog. A different one is
                            // saved, and the activity is recreated so the theme takes effect.
                            if (selectedTheme != currentTheme) {
                                if (selectedTheme == 0) {
                                    analyticsManager.sendEvent(
                                        AnalyticsManager.CATEGORY_SETTINGS,
                                        AnalyticsManager.EVENT_LIGHT_THEME_SELECTED
                                    )
                                    firebaseManager.logEventNavigationDrawer(FirebaseManager.EVENT_NAVIGATION_DRAWER_LIGHT_THEME)
                                } else {
                                    analyticsManager.sendEvent(
                                        AnalyticsManager.CATEGORY_SETTINGS,
                                        AnalyticsManager.EVENT_DARK_THEME_SELECTED
                                    )
                                    firebaseManager.logEventNavigationDrawer(FirebaseManager.EVENT_NAVIGATION_DRAWER_DARK_THEME)
                                }

                                UserPreferencesUtil.setTheme(this@HomeActivity, selectedTheme)
                                recreate()
                            }
                        }
                        .setNegativeButton(
                            getString(R.string.cancel),
                            ThemeDialogDismissListener
                        )
                        .create()
                        .show()
                } else if (id == R.id.navigation_settings) {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_NAVIGATION_DRAWER,
                        AnalyticsManager.EVENT_SETTINGS_SELECTED
                    )
                    firebaseManager.logEventNavigationDrawer(FirebaseManager.EVENT_NAVIGATION_DRAWER_SETTINGS)
                    startActivity(IntentUtil.getSettingActivityIntent(applicationContext))
                } else if (id == R.id.navigation_close_application) {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_NAVIGATION_DRAWER,
                        AnalyticsManager.EVENT_CLOSE_APPLICATION_SELECTED
                    )
                    firebaseManager.logEventNavigationDrawer(FirebaseManager.EVENT_NAVIGATION_DRAWER_CLOSE_APPLICATION)

                    // finish is followed by exitProcess(0), which ends the whole process at once,
                    // so nothing after this line runs.
                    finish()
                    exitProcess(0)
                }

                // Returning true marks every drawer item as selected, whether or not a branch
                // matched it.
                return true
            }
        })
    }

    private fun setupQuickRadioListeners() {
        // A tap logs the view when a radio is set. It then either shows a loaded interstitial,
        // whose close listener from onResume opens the player, or counts the click against the ad
        // key and opens the player directly.
        quickRadioPlayer.setOnClickListener {
            if (activeRadio != null) {
                analyticsManager.sendEvent(
                    AnalyticsManager.CATEGORY_VIEW,
                    AnalyticsManager.EVENT_QUICK_RADIO_SELECTED,
                    activeRadio?.name
                )
                firebaseManager.logEventViewRadio(
                    FirebaseManager.EVENT_SOURCE_QUICK_RADIO,
                    activeRadio?.name
                )
            }

            if (interstitialAd != null && interstitialAd?.isLoaded == true) {
                interstitialAd?.show()
            } else {
                adManager.incrementInterstitialAdCount(AdManager.INTERSTITIAL_QUICK_RADIO)
                openActiveRadio()
            }
        }

        quickRadioPlayerPlayButton.setOnClickListener {

            // The checks run in order: first no network at all, then the Wi-Fi only preference
            // without Wi-Fi. Each shows a short toast and starts nothing.
            if (!Util.isNetworkAvailable(applicationContext)) {
                Toast.makeText(
                        this,
                        getString(R.string.message_error_loading_radio_no_internet),
                        Toast.LENGTH_SHORT
                ).show()

            } else if (UserPreferencesUtil.getWifiPreference(applicationContext) &&
                    !Util.isNetworkWifiAvailable(applicationContext)) {
                Toast.makeText(
                        this,
                        getString(R.string.message_error_loading_radio_no_wifi),
                        Toast.LENGTH_SHORT
                ).show()

            } else {
                // Playback starts only with a radio set; the resulting playback states come back
                // through the observer and swap the buttons.
                if (activeRadio != null) {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_VIEW,
                        AnalyticsManager.EVENT_PLAY_RADIO_FROM_QUICK_PLAYER,
                        activeRadio?.name
                    )
                    firebaseManager.logEventPlay(
                        FirebaseManager.EVENT_SOURCE_QUICK_RADIO,
                        activeRadio?.name
                    )

                    viewModel?.startMediaSession(activeRadio!!)
                }
            }
        }

        quickRadioPlayerStopButton.setOnClickListener {
            // Stopping also needs a radio; the stopped state then arrives through the observer and
            // shows the play button again.
            if (activeRadio != null) {
                analyticsManager.sendEvent(
                    AnalyticsManager.CATEGORY_VIEW,
                    AnalyticsManager.EVENT_PAUSE_RADIO_FROM_QUICK_PLAYER,
                    activeRadio?.name
                )
                firebaseManager.logEventStop(
                    FirebaseManager.EVENT_SOURCE_QUICK_RADIO,
                    activeRadio?.name
                )

                viewModel?.stopMediaSession()
            }
        }
    }

    /**
     * Opens the player for the current radio and does nothing when none is set, which also covers
     * the ad close listener firing after the radio was cleared.
     */
    private fun openActiveRadio() {
        if (activeRadio != null) {
            startActivity(
                IntentUtil.getRadioPlayerActivityIntent(
                    applicationContext,
                    activeRadio!!
                )
            )
        }
    }

    /**
     * Called for every emission; a null observable or a null radio hides the whole bar.
     */
    private fun updateQuickRadioPlayer(radioObservable: RadioObservable?) {
        activeRadio = radioObservable?.radio

        if (activeRadio != null) {
            quickRadioPlayer.visibility = View.VISIBLE
        } else {
            quickRadioPlayer.visibility = View.GONE
        }

        quickRadioPlayerTitle.text = activeRadio?.name

        // The stream's artist field wins. When it is null or empty, the cached radio description
        // is shown instead, and the line is hidden when both are empty.
        val metadata = radioObservable?.mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        if (metadata != null && metadata.isNotEmpty()) {
            quickRadioPlayerMetadata.visibility = View.VISIBLE
            quickRadioPlayerMetadata.text = metadata
        } else {
            val radioDescription =
                if (activeRadio != null) CacheUtil.getRadioDescription(activeRadio!!) else ""
            if (radioDescription.isEmpty()) {
                quickRadioPlayerMetadata.visibility = View.GONE
            } else {
                quickRadioPlayerMetadata.visibility = View.VISIBLE
                quickRadioPlayerMetadata.text = radioDescription
            }
        }

        // A result of 0 means there is no drawable, so a letter tile is shown instead; for
        // example, a radio named Jazz FM shows J on the colour ColorUtil picks for J.
        val radioImage = CacheUtil.getRadioIdentifierDrawable(applicationContext, activeRadio)
        if (radioImage != 0) {
            quickRadioPlayerImage.visibility = View.VISIBLE
            quickRadioPlayerTextImage.visibility = View.GONE
            Glide.with(applicationContext)
                .load(radioImage)
                .into(quickRadioPlayerImage)
        } else {
            quickRadioPlayerImage.visibility = View.GONE
            quickRadioPlayerTextImage.visibility = View.VISIBLE
            activeRadio?.name?.let { name ->
                quickRadioPlayerTextImage.setText(name.toCharArray(), 0, 1)

                val color = ColorUtil.getColor(applicationContext, name.toCharArray()[0])
                quickRadioPlayerTextImage.setBackgroundColor(color)
            }
        }

        // A null playback state falls into else with stopped and none, and shows the play button.
        when (radioObservable?.playbackState?.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                quickRadioPlayerPlayButton.visibility = View.GONE
                quickRadioPlayerStopButton.visibility = View.VISIBLE
                quickRadioPlayerProgressBar.visibility = View.GONE
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                quickRadioPlayerPlayButton.visibility = View.GONE
                quickRadioPlayerStopButton.visibility = View.GONE
                quickRadioPlayerProgressBar.visibility = View.VISIBLE
            }

            PlaybackStateCompat.STATE_ERROR -> {
                // The toast repeats for every emission that carries an error state, not just the
                // first one.
                Toast.makeText(this, getString(R.string.message_error_loading_radio), Toast.LENGTH_SHORT).show()
                quickRadioPlayerPlayButton.visibility = View.VISIBLE
                quickRadioPlayerStopButton.visibility = View.GONE
                quickRadioPlayerProgressBar.visibility = View.GONE
            }

            else -> { // PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE
                quickRadioPlayerPlayButton.visibility = View.VISIBLE
                quickRadioPlayerStopButton.visibility = View.GONE
                quickRadioPlayerProgressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Each lookup runs on first use and keeps its result, so these views must not be touched
     * before setContentView.
     */
    private val quickRadioPlayer by lazy { findViewById<LinearLayout>(R.id.quick_radio_player) }
    private val quickRadioPlayerImage by lazy { findViewById<ImageView>(R.id.quick_radio_player_image) }
    private val quickRadioPlayerTextImage by lazy { findViewById<TextView>(R.id.quick_radio_radio_text_image) }
    private val quickRadioPlayerTitle by lazy { findViewById<TextView>(R.id.quick_radio_player_title) }
    private val quickRadioPlayerMetadata by lazy { findViewById<TextView>(R.id.quick_radio_player_metadata) }
    private val quickRadioPlayerPlayButton by lazy { findViewById<ImageView>(R.id.quick_radio_player_play_button) }
    private val quickRadioPlayerStopButton by lazy { findViewById<ImageView>(R.id.quick_radio_player_stop_button) }
    private val quickRadioPlayerProgressBar by lazy { findViewById<ProgressBar>(R.id.quick_radio_player_progress_bar) }

    companion object {
        val TAG: String = HomeActivity::class.java.simpleName
    }

    /**
     * FragmentPagerAdapter keeps each page's fragment in the fragment manager and detaches pages
     * rather than destroying them.
     */
    inner class HomeViewPagerAdapter(
            fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {

        /**
         * The superclass returns a fragment already held by the fragment manager, for example
         * after recreation, or else one from getItem. Storing it here keeps the activity's fields
         * on the instance actually shown. Position 0, and any other position not listed, is cast
         * to RadiosFragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment

            when (position) {
                1 -> {
                    favoriteRadiosFragment = fragment as FavoriteRadiosFragment
                }

                2 -> {
                    genreFragment = fragment as GenreFragment
                }

                3 -> {
                    cityFragment = fragment as CityFragment
                }

                else -> {
                    radiosFragment = fragment as RadiosFragment
                }
            }

            return fragment
        }

        /**
         * Called only when the fragment manager holds no fragment for the position; a stored
         * instance is reused, otherwise a new one is created.
         */
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                1 -> if (this@HomeActivity.favoriteRadiosFragment == null) FavoriteRadiosFragment.newInstance() else this@HomeActivity.favoriteRadiosFragment
                2 -> if (this@HomeActivity.genreFragment == null) GenreFragment.newInstance() else this@HomeActivity.genreFragment
                3 -> if (this@HomeActivity.cityFragment == null) CityFragment.newInstance() else this@HomeActivity.cityFragment
                else -> if (this@HomeActivity.radiosFragment == null) RadiosFragment.newInstance() else this@HomeActivity.radiosFragment
            }
        }

        /**
         * Titles follow the same position order as getItem, with any other position labelled as
         * Radios.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> this@HomeActivity.getString(R.string.view_pager_radios)
                1 -> this@HomeActivity.getString(R.string.view_pager_favorite_radios)
                2 -> this@HomeActivity.getString(R.string.view_pager_genre)
                3 -> this@HomeActivity.getString(R.string.view_pager_city)
                else -> this@HomeActivity.getString(R.string.view_pager_radios)
            }
        }

        override fun getCount(): Int {
            // Reads the same flag as setupToolbarPagerAndDrawer: true gives only the Radios and
            // Favorites pages, otherwise all four.
            return if (this@HomeActivity.getString(R.string.no_filter_options).toBoolean()) 2 else 4
        }
    }

    //region Event Listener classes
    private object ThemeDialogDismissListener : DialogInterface.OnClickListener {
        /**
         * Both listeners are stateless singletons that only dismiss the dialog whose cancel button
         * was pressed.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private object OrderDialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
    //endregion
}
