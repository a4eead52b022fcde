/*
 * Hosts the four home tabs (radios, podcasts, favorites, settings) under a bottom navigation bar
 * and handles the toolbar menu actions. A NavigationListener selects a tab and keeps one fragment
 * per tab. Each fragment is added to the frame container once, and switching tabs only hides the
 * old fragment and shows the new one, so each tab keeps its state. The selected item id is saved
 * with the activity state and selected again on restore. After recreation, fragments already in
 * the fragment manager are found by tag and reused, so no duplicates are made.
 */
package com.cylavel.coreradio.ui.home

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.cylavel.coreradio.R
import com.cylavel.coreradio.ui.home.favorite.FavoriteFragment
import com.cylavel.coreradio.ui.home.podcastlist.PodcastListFragment
import com.cylavel.coreradio.ui.home.radio.RadiosFragment
import com.cylavel.coreradio.ui.home.settings.SettingsFragment
import com.cylavel.coreradio.ui.miniplayer.MiniPlayerActivity
import com.cylavel.coreradio.util.DialogHelper
import com.cylavel.coreradio.util.ShareUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity: MiniPlayerActivity() {

    /**
     * Lazy lookup keeps the first result, so it must first be read after setContentView in
     * onCreate; read earlier, the view is not there yet.
     */
    private val toolbar: MaterialToolbar by lazy { findViewById<MaterialToolbar>(R.id.toolbar) }

    private val bottomNavigationView: BottomNavigationView by lazy { findViewById<BottomNavigationView>(R.id.bottom_navigation) }

    /**
     * Held in a field so onDestroy can dismiss it.
     */
    private var progressDialog: AlertDialog? = null

    /**
     * Back finishes the activity instead of popping a back stack, using the return transition if
     * one is set.
     */
    override fun onBackPressed() {
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Set content view
        setContentView(R.layout.activity_home)

        //Set toolbar
        setSupportActionBar(toolbar)

        // Created here but only dismissed in this class.
        progressDialog = DialogHelper.createProgressDialog(this)

        //Set listeners
        val navigationListener = NavigationListener()
        // Must be set before selectedItemId is assigned below, or the first selection would show
        // no fragment.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener)

        // Assigning the id calls the listener, so a first launch opens the radios tab and sets its
        // title. On recreation this still runs first, and onRestoreInstanceState may then switch
        // to the saved tab.
        bottomNavigationView.selectedItemId = R.id.action_bottom_nav_radios
    }

    /**
     * Dismissing the dialog here stops its window from outliving the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        progressDialog?.dismiss()
    }

    /**
     * Every branch falls through to the superclass call, so its result is what this method
     * returns, handled item or not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button closes this screen instead of going up to a parent.
            android.R.id.home -> {
                finish()
            }

            // Each menu action logs an analytics event first and then starts its intent or closes
            // the app.
            R.id.action_rate_app -> {
                this.analytics.trackEvent("rate")

                // Uses the application context so the intent does not hold this activity.
                startActivity(ShareUtils.getRateAppIntent(applicationContext))
            }

            R.id.action_share_app -> {
                this.analytics.trackShare("toolbar")

                startActivity(
                    ShareUtils.getShareAppIntent(
                        context = applicationContext,
                        message = getString(R.string.message_application_share)
                    )
                )
            }

            R.id.action_sleep_timer -> {
                this.analytics.trackEvent("sleep_timer")

                startActivity(ShareUtils.getSleepTimerIntent(applicationContext))
            }

            // Calls the media controller chain before finish() while the activity is still alive.
            R.id.action_close_application -> {
                this.analytics.trackEvent("close_application")

                mediaControllerCompat.h()?.e()

                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after onCreate, so the radios tab is already shown; this replaces it with the saved
     * tab. A missing key reads as 0, no branch matches, and radios stays selected.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val itemId = savedInstanceState.getInt("FRAGMENT_ACTIVE_ITEM_ID")

        // Only the four known tab ids are applied, so a stale or unknown id cannot select a
        // missing item.
        if (itemId == R.id.action_bottom_nav_radios) {
            bottomNavigationView.selectedItemId = R.id.action_bottom_nav_radios
        } else if (itemId == R.id.action_bottom_nav_podcasts) {
            bottomNavigationView.selectedItemId = R.id.action_bottom_nav_podcasts
        } else if (itemId == R.id.action_bottom_nav_favorites) {
            bottomNavigationView.selectedItemId = R.id.action_bottom_nav_favorites
        } else if (itemId == R.id.action_bottom_nav_settings) {
            bottomNavigationView.selectedItemId = R.id.action_bottom_nav_settings
        }
    }

    /**
     * Stores the tab under the same key that onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("FRAGMENT_ACTIVE_ITEM_ID", bottomNavigationView.selectedItemId)
    }

    /**
     * Inner class so it can use the activity's fragment manager, title and analytics. Its fields
     * start null for each new activity instance, so after recreation each tab is first looked up
     * by tag.
     */
    inner class NavigationListener: BottomNavigationView.OnNavigationItemSelectedListener {
        /**
         * The fragment now visible; it is hidden before the next tab's fragment is shown.
         */
        private var activeFragment: Fragment? = null
        private var radiosFragment: Fragment? = null
        private var podcastFragment: Fragment? = null
        private var favoritesFragment: Fragment? = null
        private var settingsFragment: Fragment? = null

        /**
         * All four branches follow the same steps: log the screen, set the title, find or create
         * the tab fragment, then hide the active one and show the target. Returning true marks the
         * item as selected.
         */
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val id = item.itemId

            if (id == R.id.action_bottom_nav_radios) {
                this@HomeActivity.analytics.trackScreen("Radios")

                this@HomeActivity.title = getString(R.string.radios)

                // Only the first selection per listener resolves the fragment; later selections
                // reuse the field.
                if (radiosFragment == null) {
                    // Finds a fragment left from before recreation. The type check keeps an
                    // unrelated fragment with the same tag from being cast.
                    if (supportFragmentManager.findFragmentByTag("RADIOS_FRAGMENT_TAG") != null
                        && supportFragmentManager.findFragmentByTag("RADIOS_FRAGMENT_TAG") is RadiosFragment) {
                        radiosFragment =
                            supportFragmentManager.findFragmentByTag("RADIOS_FRAGMENT_TAG") as RadiosFragment
                    } else {
                        // A new fragment is added hidden, so the show step below controls
                        // visibility the same way for new and reused fragments.
                        radiosFragment = RadiosFragment.newInstance()

                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.frame_container,
                                radiosFragment as RadiosFragment,
                                "RADIOS_FRAGMENT_TAG"
                            )
                            .hide(radiosFragment as RadiosFragment)
                            .commit()
                    }
                }

                // Separate commits run in order, so the add above is done before this show.
                // Selecting the tab already active hides and shows the same fragment in one
                // transaction, and it stays shown.
                if (activeFragment != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .hide(activeFragment as Fragment)
                        .show(radiosFragment as RadiosFragment)
                        .commit()
                } else {
                    // On the first selection nothing is active. After recreation, restored
                    // fragments keep their own visibility, so another tab may briefly show too
                    // until the restore step hides it.
                    supportFragmentManager
                        .beginTransaction()
                        .show(radiosFragment as RadiosFragment)
                        .commit()
                }

                // Set after the commits, so the next selection hides this fragment.
                activeFragment = radiosFragment
            } else if (id == R.id.action_bottom_nav_podcasts) {
                this@HomeActivity.analytics.trackScreen("Podcasts")

                this@HomeActivity.title = getString(R.string.podcasts)

                // Same lookup as the radios tab, using the podcasts tag and type.
                if (podcastFragment == null) {
                    if (supportFragmentManager.findFragmentByTag("PODCASTS_FRAGMENT_TAG") != null
                        && supportFragmentManager.findFragmentByTag("PODCASTS_FRAGMENT_TAG") is PodcastListFragment) {
                        podcastFragment =
                            supportFragmentManager.findFragmentByTag("PODCASTS_FRAGMENT_TAG") as PodcastListFragment
                    } else {
                        podcastFragment = PodcastListFragment.newInstance()

                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.frame_container,
                                podcastFragment as PodcastListFragment,
                                "PODCASTS_FRAGMENT_TAG"
                            )
                            .hide(podcastFragment as PodcastListFragment)
                            .commit()
                    }
                }

                if (activeFragment != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .hide(activeFragment as Fragment)
                        .show(podcastFragment as PodcastListFragment)
                        .commit()
                } else {
                    supportFragmentManager
                        .beginTransaction()
                        .show(podcastFragment as PodcastListFragment)
                        .commit()
                }

                activeFragment = podcastFragment
            } else if (id == R.id.action_bottom_nav_favorites) {
                this@HomeActivity.analytics.trackScreen("Favorites")

                this@HomeActivity.title = getString(R.string.favorites)

                // Same lookup as the radios tab, using the favorites tag and type.
                if (favoritesFragment == null) {
                    if (supportFragmentManager.findFragmentByTag("FAVORITES_FRAGMENT_TAG") != null
                        && supportFragmentManager.findFragmentByTag("FAVORITES_FRAGMENT_TAG") is FavoriteFragment) {
                        favoritesFragment =
                            supportFragmentManager.findFragmentByTag("FAVORITES_FRAGMENT_TAG") as FavoriteFragment
                    } else {
                        favoritesFragment = FavoriteFragment.newInstance()

                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.frame_container,
                                favoritesFragment as FavoriteFragment,
                                "FAVORITES_FRAGMENT_TAG"
                            )
                            .hide(favoritesFragment as FavoriteFragment)
                            .commit()
                    }
                }

                if (activeFragment != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .hide(activeFragment as Fragment)
                        .show(favoritesFragment as FavoriteFragment)
                        .commit()
                } else {
                    supportFragmentManager
                        .beginTransaction()
                        .show(favoritesFragment as FavoriteFragment)
                        .commit()
                }

                activeFragment = favoritesFragment
            } else if (id == R.id.action_bottom_nav_settings) {
                this@HomeActivity.analytics.trackScreen("Settings")

                this@HomeActivity.title = getString(R.string.settings)

                // Same lookup as the radios tab, using the settings tag and type.
                if (settingsFragment == null) {
                    if (supportFragmentManager.findFragmentByTag("SETTINGS_FRAGMENT_TAG") != null
                        && supportFragmentManager.findFragmentByTag("SETTINGS_FRAGMENT_TAG") is SettingsFragment) {
                        settingsFragment =
                            supportFragmentManager.findFragmentByTag("SETTINGS_FRAGMENT_TAG") as SettingsFragment
                    } else {
                        settingsFragment = SettingsFragment.newInstance()

                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.frame_container,
                                settingsFragment as SettingsFragment,
                                "SETTINGS_FRAGMENT_TAG"
                            )
                            .hide(settingsFragment as SettingsFragment)
                            .commit()
                    }
                }

                if (activeFragment != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .hide(activeFragment as Fragment)
                        .show(settingsFragment as SettingsFragment)
                        .commit()
                } else {
                    supportFragmentManager
                        .beginTransaction()
                        .show(settingsFragment as SettingsFragment)
                        .commit()
                }

                activeFragment = settingsFragment
            }

            // Any other id also returns true, so the item is marked selected even though no
            // fragment changes.
            return true
        }
    }

    companion object {
        private val TAG: String = HomeActivity::class.java.simpleName
    }
}
