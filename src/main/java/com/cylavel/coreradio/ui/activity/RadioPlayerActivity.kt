/*
 * Shows one radio station taken from the launching intent and lets the user play, stop, share,
 * favourite it and set sleep or alarm timers. Playback state comes from
 * RadioPlayerActivityViewModel's mediaObservable, which drives updateControls, while play and stop
 * requests go back to the same view model. A row of recently played stations, loaded once in
 * setupViews, opens another player screen, possibly after an interstitial ad whose close callback
 * uses pendingRadio. A native ad is loaded in onCreate and reloaded on a timer chain that onPause
 * cancels and onResume starts again.
 */
package com.cylavel.coreradio.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.App
import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.AlarmRadio
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.ui.activity.viewmodel.RadioPlayerActivityViewModel
import com.cylavel.coreradio.ui.activity.viewmodel.data.MediaObservable
import com.cylavel.coreradio.ui.adapter.RecentRadioGridAdapter
import com.cylavel.coreradio.util.CacheUtil
import com.cylavel.coreradio.util.ColorUtil
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.NativeAdUtil
import com.cylavel.coreradio.util.UserPreferencesUtil
import com.cylavel.coreradio.util.Util
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RadioPlayerActivity : BaseActivity(), RecentRadioGridAdapter.OnClickListener {

    /**
     * Factory handed to ViewModelProviders so the view model gets its injected dependencies; only
     * usable after the inject call in onCreate.
     */
    @Inject
    lateinit var radioPlayerActivityViewModel: RadioPlayerActivityViewModel.Factory

    @Inject
    lateinit var adManager: AdManager

    /**
     * Holds the running refresh countdown so onPause can cancel it; each loadNativeAd call
     * replaces it with a new one.
     */
    private var adRefreshTimer: CountDownTimer? = null

    /**
     * The native ad on screen, destroyed when the next one replaces it and when the screen closes.
     */
    private var nativeAd: UnifiedNativeAd? = null

    private var viewModel: RadioPlayerActivityViewModel? = null

    /**
     * Station shown on this screen, read from the intent extra; all later uses go through safe
     * calls.
     */
    private var radio: Radio? = null

    /**
     * Subscription to the recently played query, disposed in onDestroy so its callback no longer
     * touches this screen's views.
     */
    private var radioSubscription: Disposable? = null

    /**
     * The same list instance is handed to RecentRadioGridAdapter, so it is refilled in place
     * rather than replaced, letting notifyDataSetChanged show the new items.
     */
    private val recentRadios = mutableListOf<Radio>()

    /**
     * Reloaded on every onResume; onClickRecent shows it only when the SDK reports it loaded.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Remembers the tapped recent station across the interstitial, because the ad close callback
     * has no argument and must read it from here.
     */
    private var pendingRadio: Radio? = null


    /**
     * View lookups are deferred until first use, which comes after setContentView has inflated the
     * layout; looking them up earlier would return null.
     */
    private val playImageView by lazy {
        this@RadioPlayerActivity.findViewById<ImageView>(
            R.id.player_play_action
        )
    }

    private val stopImageView by lazy {
        this@RadioPlayerActivity.findViewById<ImageView>(
            R.id.player_stop_action
        )
    }

    private val metadataTextView by lazy {
        this@RadioPlayerActivity.findViewById<TextView>(
            R.id.player_header_metadata
        )
    }

    private val playProgressBar by lazy {
        this@RadioPlayerActivity.findViewById<ProgressBar>(
            R.id.player_controls_progress_bar
        )
    }

    private val nativeAdViewGroup by lazy {
        findViewById<ViewGroup>(R.id.layout_native_ad)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews and the lazy view properties run, as they all
        // call findViewById.
        setContentView(R.layout.activity_radio_player)
        (application as App).appComponent.inject(this)
        analyticsManager.sendScreenView(AnalyticsManager.SCREEN_RADIO_PLAYER_ACTIVITY)

        // When the extra is missing, finish() only schedules closing, and the steps below still
        // run; they use safe calls, so radio-specific work is skipped.
        radio = intent.getParcelableExtra(Constants.INTENT_DOMAIN_RADIO)
        if (radio == null) {
            finish()
        }

        viewModel =
            ViewModelProviders.of(this, radioPlayerActivityViewModel)
                .get(RadioPlayerActivityViewModel::class.java)
        // Observing with this activity as lifecycle owner delivers updates only while the screen
        // is started and removes the observer when it is destroyed.
        viewModel?.mediaObservable?.observe(this, Observer<MediaObservable>(::updateControls))

        setupViews()
        loadNativeAd()

        // Quick play starts the station on opening: with the Wi-Fi-only preference on, it runs
        // only on Wi-Fi, otherwise on any connection, and unlike the play button nothing is shown
        // when it is skipped.
        if (UserPreferencesUtil.getWifiPreference(applicationContext)) {
            if (Util.isNetworkWifiAvailable(applicationContext)) {
                if (UserPreferencesUtil.isQuickPlayOn(applicationContext)) {
                    radio?.let {
                        viewModel?.startMediaSession(it)
                    }
                }
            }
        } else {
            if (UserPreferencesUtil.isQuickPlayOn(applicationContext)) {
                radio?.let {
                    viewModel?.startMediaSession(it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A fresh interstitial is requested on every resume, and closing it opens the station
        // stored in pendingRadio.
        interstitialAd = adManager.loadInterstitialAd(AdManager.INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM,
            object : AdManager.AdClosedListener {

                override fun onAdClose() {
                    openRecentRadio()
                }
            })
        // The refresh chain that onPause stopped starts again; a countdown still running is
        // cancelled first, so it is not doubled.
        adRefreshTimer?.cancel()
        adRefreshTimer?.start()
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh chain so no ad reload happens while the screen is not visible.
        adRefreshTimer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        radioSubscription?.dispose()
        nativeAd?.destroy()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_radio_player, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            // Each menu action is logged to both analytics services before it acts; returning true
            // marks the item as handled.
            item?.itemId == R.id.action_sleep_timer -> {
                analyticsManager.sendEvent(
                    AnalyticsManager.CATEGORY_SETTINGS,
                    AnalyticsManager.EVENT_SLEEP_TIMER_SELECTED
                )
                firebaseManager.logEventToolbar(FirebaseManager.EVENT_SOURCE_TOOLBAR_RADIO_PLAYER, FirebaseManager.EVENT_TOOLBAR_SLEEP_TIMER)
                startActivity(IntentUtil.getSleepTimerActivityIntent(applicationContext))
                return true
            }

            item?.itemId == R.id.action_alarm_clock -> {
                showAlarmClockDialog()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    private fun setupViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val shareView = findViewById<ImageView>(R.id.player_controls_share)
        val favoriteView = findViewById<ImageView>(R.id.player_controls_favorite)
        val recentRadiosLayout = findViewById<LinearLayout>(R.id.player_recent_radios)
        val recentRadiosRecyclerView =
            findViewById<RecyclerView>(R.id.player_recent_radios_recycle_view)
        val morePlayerView = findViewById<TextView>(R.id.recent_radio_more)
        val headerImageView = findViewById<ImageView>(R.id.player_header_image)
        val headerNameTextView = findViewById<TextView>(R.id.player_header_name)

        headerNameTextView.text = radio?.name

        // Shows the cached description for the station, or clears the text when there is none, so
        // a stale value never stays on screen.
        val description = radio?.let { CacheUtil.getRadioDescription(it) }
        if (description?.isNotEmpty() == true) {
            metadataTextView.text = description
        } else {
            metadataTextView.text = ""
        }

        val playerLayout = findViewById<FrameLayout>(R.id.radio_player_layout)
        val bitmapIdentifier =
            CacheUtil.getRadioIdentifierDrawable(applicationContext, radio)
        // A resource id of 0 means the station has no bundled logo, so a colour background is used
        // instead.
        if (bitmapIdentifier != 0) {
            // Heavily downsampled and tinted logo used as the header background
            val options = BitmapFactory.Options()
            // Decodes at 1/32 of each dimension, so a 512 by 512 logo becomes 16 by 16 and is
            // blurred when stretched over the layout; inMutable is needed because the Canvas below
            // draws onto this bitmap.
            options.inSampleSize = 32
            options.inMutable = true

            val bitmap =
                BitmapFactory.decodeResource(resources, bitmapIdentifier, options)
            val canvas = Canvas(bitmap)
            // Fills the whole small bitmap with the overlay colour, which tints it if that colour
            // is translucent.
            canvas.drawColor(ContextCompat.getColor(this, R.color.radio_player_header_overlay))

            val bitmapDrawable = BitmapDrawable(resources, bitmap)
            playerLayout.background = bitmapDrawable

            headerImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    bitmapIdentifier
                )
            )
            headerImageView.setBackgroundColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.white
                )
            )
        } else {
            radio?.name?.let {
                // Without a logo the background colour is derived from the first character of the
                // station name, so a given name always gets the same colour.
                val color = ColorUtil.getColor(applicationContext, it.toCharArray()[0])
                playerLayout.setBackgroundColor(color)
                headerImageView.setBackgroundColor(color)
            }
        }

        shareView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                radio?.let {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_VIEW,
                        AnalyticsManager.EVENT_SHARE_RADIO,
                        it.name
                    )
                    firebaseManager.logEventShareRadio(FirebaseManager.EVENT_SOURCE_RADIO_PLAYER, it.name)
                    startActivity(
                        IntentUtil.getShareRadioIntent(
                            applicationContext,
                            it
                        )
                    )
                }
            }
        })

        playImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checks run in order: no connection at all shows a message and stops, then the
                // Wi-Fi-only preference blocks playback on other networks, and only after both
                // pass is the media session started.
                if (!Util.isNetworkAvailable(applicationContext)) {
                    Toast.makeText(
                        this@RadioPlayerActivity,
                        getString(R.string.message_error_loading_radio_no_internet),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (UserPreferencesUtil.getWifiPreference(applicationContext)) {
                    if (!Util.isNetworkWifiAvailable(applicationContext)) {
                        Toast.makeText(
                            this@RadioPlayerActivity,
                            getString(R.string.message_error_loading_radio_no_wifi),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }

                radio?.let {
                    analyticsManager.sendEvent(
                        AnalyticsManager.CATEGORY_VIEW,
                        AnalyticsManager.EVENT_PLAY_RADIO_FROM_RADIO_PLAYER,
                        it.name
                    )
                    firebaseManager.logEventPlay(FirebaseManager.EVENT_SOURCE_RADIO_PLAYER, it.name)
                    viewModel?.startMediaSession(it)
                }
            }
        })

        stopImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                analyticsManager.sendEvent(
                    AnalyticsManager.CATEGORY_VIEW,
                    AnalyticsManager.EVENT_STOP_RADIO_FROM_RADIO_PLAYER,
                    radio?.name
                )
                firebaseManager.logEventStop(FirebaseManager.EVENT_SOURCE_RADIO_PLAYER, radio?.name)
                // Stopping goes through the view model; the buttons change later, when the new
                // playback state reaches updateControls.
                viewModel?.stopMediaSession()
            }
        })

        favoriteView.run {
            // The initial icon reflects the stored favourite state; each click reads that state
            // again, toggles it and swaps the icon itself, since nothing else refreshes it.
            setImageDrawable(
                if (radioService.isFavorite(radio?.id)) {
                    ContextCompat.getDrawable(
                        this@RadioPlayerActivity,
                        R.drawable.ic_radio_player_bookmark_on
                    )
                } else {
                    ContextCompat.getDrawable(
                        this@RadioPlayerActivity,
                        R.drawable.ic_radio_player_bookmark_off
                    )
                }
            )
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (radioService.isFavorite(radio?.id)) {
                        analyticsManager.sendEvent(
                            AnalyticsManager.CATEGORY_VIEW,
                            AnalyticsManager.EVENT_REMOVE_RADIO_FROM_FAVORITES,
                            radio?.name
                        )
                        firebaseManager.logEventRemoveFromFavorites(FirebaseManager.EVENT_SOURCE_RADIO_PLAYER, radio?.name)
                        radioService.removeFromFavorite(radio)

                        Toast.makeText(
                            this@RadioPlayerActivity,
                            getString(R.string.message_radio_player_removed_favorites),
                            Toast.LENGTH_SHORT
                        ).show()

                        setImageDrawable(
                            ContextCompat.getDrawable(
                                this@RadioPlayerActivity,
                                R.drawable.ic_radio_player_bookmark_off
                            )
                        )
                    } else {
                        analyticsManager.sendEvent(
                            AnalyticsManager.CATEGORY_VIEW,
                            AnalyticsManager.EVENT_ADD_RADIO_FROM_FAVORITES,
                            radio?.name
                        )
                        firebaseManager.logEventAddToFavorites(radio?.name)
                        radioService.addToFavorite(radio)

                        Toast.makeText(
                            this@RadioPlayerActivity,
                            getString(R.string.message_radio_player_added_favorites),
                            Toast.LENGTH_SHORT
                        ).show()

                        setImageDrawable(
                            ContextCompat.getDrawable(
                                this@RadioPlayerActivity,
                                R.drawable.ic_radio_player_bookmark_on
                            )
                        )
                    }
                }
            })
        }

        // Horizontal list; nested scrolling is turned off so the row does not take over scroll
        // gestures from the surrounding layout.
        val linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val recentRadiosGridAdapter =
            RecentRadioGridAdapter(this, recentRadios)

        recentRadiosRecyclerView.run {
            adapter = recentRadiosGridAdapter
            layoutManager = linearLayoutManager
            isNestedScrollingEnabled = false
        }

        // The query runs on the IO scheduler and its result is delivered on the main thread, where
        // views may be touched.
        radioSubscription =
            radioService.recentlyPlayed
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Radio>>() {
                    override fun onSuccess(radios: List<Radio>) {
                        // An empty history hides the whole recent section, including the more
                        // button, rather than showing an empty row.
                        if (radios.isEmpty()) {
                            recentRadiosLayout.visibility = View.GONE
                        } else {
                            recentRadios.clear()
                            recentRadios.addAll(radios)
                            recentRadiosGridAdapter.notifyDataSetChanged()
                        }
                    }

                    // Failures are ignored, so the recent list simply stays empty.
                    override fun onError(e: Throwable) {
                    }
                })

        morePlayerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                analyticsManager.sendEvent(
                    AnalyticsManager.CATEGORY_VIEW,
                    AnalyticsManager.EVENT_BUTTON_MORE_RECENT_RADIOS_SELECTED
                )
                firebaseManager.logEventButtonMoreRadioPlayer()
                startActivity(IntentUtil.getRecentRadiosActivity(applicationContext))
                // Finishes this player so the recent list screen replaces it instead of stacking
                // on top.
                this@RadioPlayerActivity.finish()
            }
        })
    }

    override fun onClickRecent(radio: Radio) {
        // Stored first because the ad path opens the station later from onAdClose.
        pendingRadio = radio

        if (interstitialAd?.isLoaded == true) {
            interstitialAd?.show()
        } else {
            // When no ad is ready, the ad counter for this placement is still advanced and the
            // station opens at once.
            adManager.incrementInterstitialAdCount(AdManager.INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM)
            openRecentRadio()
        }
    }

    /**
     * Opens the new player and finishes this one, so moving between recent stations keeps a single
     * player on the back stack; does nothing if no station is pending.
     */
    private fun openRecentRadio() {
        pendingRadio?.let {
            analyticsManager.sendEvent(
                AnalyticsManager.CATEGORY_VIEW,
                AnalyticsManager.EVENT_RECENT_RADIO_SELECTED,
                it.name
            )
            firebaseManager.logEventViewRadio(FirebaseManager.EVENT_SOURCE_RADIO_PLAYER_RECENTLY_PLAYED_LIST, it.name)
            startActivity(IntentUtil.getRadioPlayerActivityIntent(applicationContext, it))
            finish()
        }
    }

    private fun showAlarmClockDialog() {
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_SETTINGS, AnalyticsManager.EVENT_ALARM_CLOCK_SELECTED)
        firebaseManager.logEventToolbar(FirebaseManager.EVENT_SOURCE_TOOLBAR_RADIO_PLAYER, FirebaseManager.EVENT_TOOLBAR_ALARM_CLOCK)

        // A null or empty stored value means no alarm is saved, and the user goes straight to
        // creating one for this station.
        val json = UserPreferencesUtil.getAlarmRadio(applicationContext)
        val alarmRadio: AlarmRadio? =
            if (json != null && "" != json) gson.fromJson(json, AlarmRadio::class.java) else null

        if (alarmRadio == null) {
            radio?.let {
                startActivity(IntentUtil.getNewAlarmClockActivityIntent(applicationContext, it))
            }
        } else {
            // Item 0 opens the saved alarm and item 1 starts a new alarm for this station,
            // matching the index checks in the click handler.
            val items = arrayOf<CharSequence>(
                getString(R.string.alarm_clock_view_current_alarm),
                getString(R.string.alarm_clock_set_new_alarm)
            )
            val builder = AlertDialog.Builder(this)
            builder.setItems(items, object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    val intent: Intent? =
                        if (i == 0) {
                            IntentUtil.getExistentAlarmClockActivityIntent(applicationContext)
                        } else
                            radio?.let {
                                IntentUtil.getNewAlarmClockActivityIntent(applicationContext, it)
                            }

                    startActivity(intent)
                    dialogInterface.dismiss()
                }
            })
            builder.show()
        }
    }


    /**
     * Applies a media update to the play, stop and progress views and to the metadata line, but
     * only when the player's active radio id equals this screen's station id.
     */
    private fun updateControls(mediaObservable: MediaObservable?) {
        val activeRadio = playerStateManager.activeRadio
        val isActive = radio != null && activeRadio == radio?.id

        // A different or no active station is treated as STATE_NONE, so for example while another
        // station plays this screen shows only the play button.
        val state = if (!isActive) PlaybackStateCompat.STATE_NONE
        else mediaObservable?.playbackState?.state

        // Playing shows stop, buffering shows only the spinner, and every other state, including
        // error and paused, shows play.
        when (state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                playImageView.visibility = View.GONE
                stopImageView.visibility = View.VISIBLE
                playProgressBar.visibility = View.GONE
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                playImageView.visibility = View.GONE
                stopImageView.visibility = View.GONE
                playProgressBar.visibility = View.VISIBLE
            }

            else -> {
                playImageView.visibility = View.VISIBLE
                stopImageView.visibility = View.GONE
                playProgressBar.visibility = View.GONE
            }
        }

        // Error also lands in the else branch above, so play is visible again while this message
        // is shown.
        if (state == PlaybackStateCompat.STATE_ERROR) {
            Toast.makeText(
                this,
                getString(R.string.message_error_loading_radio),
                Toast.LENGTH_SHORT
            )
                .show()
        }

        // The artist field of the stream metadata is used as the now playing text, falling back to
        // the cached description when it is absent or empty.
        val metadataTitle = mediaObservable?.mediaMetadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        // When the station is not active the text is left as setupViews set it.
        if (isActive) {
            if (metadataTitle != null && "" != metadataTitle) {
                metadataTextView.text = metadataTitle
            } else {
                val description = radio?.let { CacheUtil.getRadioDescription(it) }
                if (description?.isNotEmpty() == true)
                    metadataTextView.text = description
                else
                    metadataTextView.text = ""
            }
        }
    }


    private fun loadNativeAd() {
        // Limit the native ad width to 720dp on wide screens
        val metrics = resources.displayMetrics
        // Converts pixels to dp using 160 dpi as the baseline; for example 2560 px at 320 dpi is
        // 1280 dp, above the limit, so the container becomes 720 * 320 / 160 = 1440 px wide.
        val dpWidth = metrics.widthPixels / (metrics.densityDpi / 160f)
        if (dpWidth > 720) {
            val nativeAdViewLayoutParams = nativeAdViewGroup.layoutParams
            nativeAdViewLayoutParams?.width = 720 * metrics.densityDpi / 160
            nativeAdViewGroup.layoutParams = nativeAdViewLayoutParams
        }

        // Asks the SDK to return image URLs instead of downloading the images.
        val nativeAdOptions = NativeAdOptions.Builder()
            .setReturnUrlsForImageAssets(true)
            .build()

        val nativeAdLoader = adManager.getNativeAdLoaderBuilder(AdManager.NATIVE_RADIO_PLAYER)
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                    // The ad is shown whenever a load succeeds; a failed load leaves the previous
                    // ad in place.
                    showNativeAd(unifiedNativeAd)
                }
            })
            .withNativeAdOptions(nativeAdOptions).build()

        nativeAdLoader.loadAd(adManager.buildAdRequest())

        // Starting the timer here, with loadNativeAd called again from its onFinish, keeps the
        // reload chain going until onPause cancels it.
        adRefreshTimer = startAdRefreshTimer()
    }


    private fun showNativeAd(unifiedNativeAd: UnifiedNativeAd) {
        // Inflated with the container as parent only to get correct layout params; it is attached
        // to the ad view below, not to the container.
        val nativeAdContentView = LayoutInflater.from(this).inflate(
            R.layout.native_ad_with_background,
            nativeAdViewGroup, false
        )

        val unifiedNativeAdView = UnifiedNativeAdView(this)

        val headlinePlaceholder =
            nativeAdContentView.findViewById<View>(R.id.native_ad_headline_placeholder)
        val bodyPlaceholder =
            nativeAdContentView.findViewById<View>(R.id.native_ad_body_placeholder)
        val adImage = nativeAdContentView.findViewById<ImageView>(R.id.native_ad_image)
        val headlineTextView = nativeAdContentView.findViewById<TextView>(R.id.native_ad_headline)
        val bodyTextView = nativeAdContentView.findViewById<TextView>(R.id.native_ad_body)
        val callToActionButton =
            nativeAdContentView.findViewById<TextView>(R.id.native_ad_call_to_action_button)

        // Placeholders shown while waiting for an ad are hidden once real content arrives; the
        // image appears only when an icon could be set.
        headlinePlaceholder.visibility = View.GONE
        bodyPlaceholder.visibility = View.GONE
        if (NativeAdUtil.setImageFromIcon(applicationContext, adImage, unifiedNativeAd)) {
            adImage.visibility = View.VISIBLE
        } else {
            adImage.visibility = View.GONE
        }

        // Each asset view is registered on the ad view so the SDK can track it, and its text comes
        // from the ad.
        if (headlineTextView != null) {
            unifiedNativeAdView.headlineView = headlineTextView
            headlineTextView.text = unifiedNativeAd.headline
            headlineTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        if (bodyTextView != null) {
            unifiedNativeAdView.bodyView = bodyTextView
            bodyTextView.text = unifiedNativeAd.body
            bodyTextView.setTextColor(ContextCompat.getColor(this, R.color.white_fading))
        }

        if (callToActionButton != null) {
            unifiedNativeAdView.callToActionView = callToActionButton
            callToActionButton.text = unifiedNativeAd.callToAction
        }

        // The ad is attached only after its asset views are registered.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd)

        unifiedNativeAdView.addView(nativeAdContentView)

        // Clearing first means each refresh replaces the previous ad rather than stacking below
        // it.
        nativeAdViewGroup.removeAllViews()
        nativeAd?.destroy()
        nativeAd = unifiedNativeAd

        nativeAdViewGroup.addView(unifiedNativeAdView)
    }

    // Reloads the native ad once every 30 seconds
    private fun startAdRefreshTimer(): CountDownTimer {
        // Runs for 30 000 ms with 1 000 ms ticks; the ticks do nothing, only onFinish matters.
        return object : CountDownTimer(30 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                loadNativeAd()
            }
        }.start()
    }

}
