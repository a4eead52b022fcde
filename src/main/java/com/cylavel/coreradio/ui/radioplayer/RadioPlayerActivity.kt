/*
 * Shows one radio station taken from the launching intent, with header art, play/pause, favorite,
 * share, sleep timer and alarm buttons, a banner ad and a horizontal list of recently played
 * stations. onCreate injects dependencies, reads the Radio extra, gets the view model, subscribes
 * to its metadata and playback-state LiveData, wires the views and may start playback at once.
 * Playback is requested by sending a custom action with a built media item through the injected
 * MediaSessionConnection, and the controls then follow whatever state the view model reports.
 * Interstitial ads stand in front of the play button and recent-item taps, each loaded with the
 * action it leads to. The chosen recent station is kept in a field until that action runs.
 */
package com.cylavel.coreradio.ui.radioplayer

import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.analytics.AdManager
import com.cylavel.coreradio.analytics.FirebaseManager
import com.cylavel.coreradio.analytics.PlaybackPrefs
import com.cylavel.coreradio.data.database.model.relation.RadioExtended
import com.cylavel.coreradio.domain.AlarmRadio
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.mapper.RadioMapper
import com.cylavel.coreradio.media.MediaSessionConnection
import com.cylavel.coreradio.service.MediaItemBuilder
import com.cylavel.coreradio.util.AlarmPreferences
import com.cylavel.coreradio.util.ColorUtils
import com.cylavel.coreradio.util.ConnectivityUtils
import com.cylavel.coreradio.util.IntentUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RadioPlayerActivity : AppCompatActivity(), RecentRadiosAdapter.RecentRadioCallback {

    /**
     * Assigned in onCreate before any observer or coroutine that reads it is started.
     */
    private var viewModel: RadioPlayerViewModel? = null
    @Inject lateinit var gson: Gson
    @Inject lateinit var adManager: AdManager
    @Inject lateinit var firebaseManager: FirebaseManager
    @Inject lateinit var mediaSessionConnection: MediaSessionConnection
    @Inject lateinit var viewModelFactory: RadioPlayerViewModel.Factory
    /**
     * The station this screen is about. Every action reads it through radio?.let or radio?.title,
     * so with a null radio those actions do nothing.
     */
    private var radio: Radio? = null


    /* Views */
    private val view: ViewGroup by lazy { findViewById<ViewGroup>(R.id.radio_player_layout) }
    private val closeButton: ImageView by lazy { findViewById<ImageView>(R.id.radio_player_header_close)}
    private val sleepTimerButton: ImageView by lazy { findViewById<ImageView>(R.id.radio_player_header_sleep_timer) }
    private val alarmClockButton: ImageView by lazy { findViewById<ImageView>(R.id.radio_player_header_alarm_clock) }
    private val headerNameTextView: TextView by lazy { findViewById<TextView>(R.id.player_header_name) }
    private val headerMetadataTextView: TextView by lazy {  findViewById<TextView>(R.id.player_header_metadata) }
    private val headerImageView: ImageView by lazy { findViewById<ImageView>(R.id.player_header_image) }
    private val shareButton: ImageView by lazy { findViewById<ImageView>(R.id.player_controls_share) }
    private val favoriteButton: ImageView by lazy { findViewById<ImageView>(R.id.player_controls_favorite) }
    private val playPauseButton: ImageView by lazy { findViewById<ImageView>(R.id.action_play_pause) }
    private val playerControlsProgressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.player_controls_progress_bar) }
    private val adArea: ViewGroup by lazy { findViewById<ViewGroup>(R.id.ad_area) }
    private val adProgressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.ad_area_progress_bar) }
    private val recentRadiosRecentlyPlayedTextView: TextView by lazy { findViewById<TextView>(R.id.player_recent_recently_played) }
    private val recentRadiosMoreTextView: TextView by lazy { findViewById<TextView>(R.id.recent_radio_more) }
    private val recentRadiosProgressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar_recently_played) }
    private val recentRadiosRecycleView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.player_recent_radios_recycle_view) }

    /* Ads */
    private var recentRadioAd: InterstitialAd? = null
    /**
     * Both interstitials are replaced on every onResume and stay null until the first resume.
     */
    private var playButtonAd: InterstitialAd? = null

    /**
     * Set by onRecentRadioSelected before any ad is shown, so openRecentRadio can read it whether
     * it runs directly or from the ad's callback.
     */
    private var radioExtended: RadioExtended? = null

    /**
     * Coroutines run on the main dispatcher so they can touch views. Cancelling this job in
     * onDestroy stops a pending recent-radios load from updating a destroyed activity.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /*
     *    Override methods
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio_player)

        (application as App).appComponent?.inject(this)

        // An absent extra, or one of another type, leaves radio null.
        radio = intent.getParcelableExtra("INTENT_DOMAIN_RADIO_PLAYER")

        if (radio == null) {
            Log.e(TAG, "RadioPlayer object is null, discarding RadioPlayerActivity")
            finish()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor  = ContextCompat.getColor(this, R.color.radio_player_status_bar)
        }


        // ViewModelProvider over this activity's viewModelStore returns the same instance across
        // configuration changes, built by the injected factory the first time.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(RadioPlayerViewModel::class.java)

        // Observing with the activity as lifecycle owner delivers updates only while it is started
        // and removes the observers when it is destroyed.
        viewModel?.metadata?.observe(this, Observer(::handleMediaMetadataChange))
        viewModel?.playbackState?.observe(this, Observer(::handlePlaybackStateChange))

        setupClickListeners()
        loadBannerAd()
        setupShareButton()
        setupRecentRadios()
        radio?.let { radio ->
            viewModel?.observeFavorite(radio.id)?.observe(this, Observer(::updateFavoriteControls))

            // This return leaves onCreate from inside the inline let. Only autoplay is skipped,
            // since all views and observers are already set up.
            if (AlarmPreferences.isWifiOnly(applicationContext) && !ConnectivityUtils.isWifiConnected(applicationContext)) return

            if (AlarmPreferences.isAutoPlayEnabled(applicationContext)) prepareMediaPlayback()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity but still passes the item to super.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Both ads are loaded again on each resume. The lambda given with each key is the action
        // tied to that ad.
        recentRadioAd = adManager.loadInterstitial("INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM") {
            openRecentRadio()
        }
        playButtonAd = adManager.loadInterstitial("INTERSTITIAL_PLAY_BUTTON") { prepareMediaPlayback() }
    }

    /*
     *    RecentRadioCallback methods
     */

    override fun onRecentRadioSelected(radioExtended: RadioExtended) {
        this.radioExtended = radioExtended
        // The == true comparison also covers a null ad, which falls through to the direct path.
        if ( recentRadioAd?.isLoaded == true) {
            recentRadioAd?.show()
        } else {
            // Without a loaded ad the fallback is logged and the station opens at once, so the tap
            // is never lost.
            adManager.logInterstitialFallback("INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM")
            openRecentRadio()
        }
    }

    /*
     *    Private methods
     */

    private fun setupClickListeners() {

        closeButton.setOnClickListener { finish() }

        sleepTimerButton.setOnClickListener {
            firebaseManager.logButtonClick("sleep_timer")
            val intent = IntentUtils.getSleepTimerIntent(applicationContext)
            startActivity(intent)
        }

        alarmClockButton.setOnClickListener {
            firebaseManager.logButtonClick("alarm_clock")

            // A stored alarm that fails to deserialize is logged and handled like no alarm, so the
            // user goes straight to setting a new one.
            var alarmRadio: AlarmRadio? = null
            try {
                alarmRadio = AlarmPreferences.getAlarmJson(applicationContext)?.let {
                    gson.fromJson(it, AlarmRadio::class.java)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Unable to deserialize previous Alarm")
            }
            if (alarmRadio == null) {
                radio?.let {
                    val intent = IntentUtils.getAlarmIntent(applicationContext, it.id)
                    startActivity(intent)
                }
            } else {
                val options = arrayOf<CharSequence>(
                    getString(R.string.alarm_clock_view_current_alarm),
                    getString(R.string.alarm_clock_set_new_alarm)
                )
                val builder = AlertDialog.Builder(this)
                // The item index follows the options array: 0 opens the stored alarm for its own
                // radioId, 1 starts a new alarm for this station.
                builder.setItems(options) { dialog: DialogInterface, item: Int ->
                    val intent = if (item == 0) {
                        IntentUtils.getViewAlarmIntent(applicationContext, alarmRadio.radioId)
                    } else {
                        radio?.let { IntentUtils.getAlarmIntent(applicationContext, it.id) }
                    }
                    startActivity(intent)
                    dialog.dismiss()
                }
                builder.show()
            }
        }

        radio?.let {
            headerNameTextView.text = it.title
            headerMetadataTextView.text = it.description


            // getIdentifier returns 0 when no drawable has that name, which the check below relies
            // on.
            val imageId = resources.getIdentifier(it.image, "drawable", packageName)
            val options = BitmapFactory.Options()
            // A large sample size makes the decoder return a much smaller bitmap, which is then
            // stretched over the whole layout. inMutable is required because a Canvas cannot draw
            // on an immutable bitmap.
            options.inSampleSize = 48
            options.inMutable = true
            val bitmap = BitmapFactory.decodeResource(resources, imageId, options)

            if(imageId != 0 && bitmap != null) {
                // drawColor blends the overlay color over the entire bitmap before it becomes the
                // layout background.
                val mutateCanvas = Canvas(bitmap)
                mutateCanvas.drawColor(ContextCompat.getColor(this, R.color.radio_player_header_overlay))
                view.background = BitmapDrawable(resources, bitmap)
                // The header image uses the full drawable, not the downsampled bitmap.
                headerImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext, imageId))
                headerImageView.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))

            } else {
                // The first character of the title picks the color. A null or empty title has no
                // letter, so the background is left as it is.
                it.title?.firstOrNull()?.let { letter -> view.setBackgroundColor(ColorUtils.getLetterColor(applicationContext, letter)) }
            }

            // Shows the favorite state carried by the Radio at once. The observer set in onCreate
            // replaces it when the stored value arrives.
            updateFavoriteControls(it.isFavorite)
        }
    }

    private fun loadBannerAd() {
        val display = resources.displayMetrics
        // Converts the screen height to dp. Example: 1920 px at 480 dpi gives 1920 / 3 = 640 dp,
        // which picks a 50 dp ad.
        val dpHeight = display.heightPixels / (display.densityDpi / 160f)

        val adHeight = when {
            dpHeight > 720 -> 90
            dpHeight > 400 -> 50
            else -> 32
        }

        /* Fix the ad area height according to the screen height in dp */
        val params = adArea.layoutParams
        // Back to pixels: 50 dp at 480 dpi is 50 * 480 / 160 = 150 px.
        params.height = adHeight * display.densityDpi / 160
        adArea.layoutParams = params

        val adView = adManager.createBannerAd("BANNER_RADIO_PLAYER", AdSize.SMART_BANNER)
        // The banner is added to the ad area only once loaded, replacing whatever it held, and the
        // progress bar stays until then.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                adArea.removeAllViews()
                adArea.addView(adView)
                adProgressBar.visibility = View.GONE
            }
        }
    }

    private fun setupShareButton() {
        shareButton.setOnClickListener {
            radio?.let {
                // The two !! reads below depend on this early return, since title is read again
                // rather than smart-cast.
                if (it.title == null) return@let
                firebaseManager.logShare("radio_player", it.title!!)
                val shareText = "${getString(R.string.message_radio_share_header)} ${it.title!!}."
                startActivity(IntentUtils.getShareIntent(applicationContext, shareText))
            }
        }
    }

    private fun setupRecentRadios() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter = RecentRadiosAdapter(this)
        recentRadiosRecycleView.adapter = adapter
        recentRadiosRecycleView.layoutManager = layoutManager
        recentRadiosRecycleView.isNestedScrollingEnabled = false

        // loadRecentRadios runs inside this coroutine on the main dispatcher. The adapter is
        // attached before it finishes, so the list appears when items arrive.
        scope.launch {
            val recentRadios = viewModel?.loadRecentRadios()
            // A null result, including a null viewModel, hides the whole recently-played section
            // just like an empty list.
            if (recentRadios.isNullOrEmpty()) {
                recentRadiosRecentlyPlayedTextView.visibility = View.GONE
                recentRadiosMoreTextView.visibility = View.GONE
                recentRadiosProgressBar.visibility = View.GONE
                recentRadiosRecycleView.visibility = View.GONE
            } else {
                recentRadiosProgressBar.visibility = View.GONE
                adapter.setItems(recentRadios)
            }
        }

        // Finishing here means back from the list does not return to this player.
        recentRadiosMoreTextView.setOnClickListener {
            firebaseManager.logMoreClick()
            startActivity(IntentUtils.getMoreRadiosIntent(applicationContext))
            finish()
        }
    }

    private fun openRecentRadio() {
        radioExtended?.let {
            firebaseManager.logRecentlyPlayed(
                    "radio_player_recently_played_list",
                    it.recentlyPlayed.list
            )
            // Opens a new player for the chosen station and finishes this one, so only one player
            // stays on the stack.
            val radio = RadioMapper.toRadio(it)
            startActivity(IntentUtils.getRadioIntent(applicationContext, radio))
            finish()
        }
    }

    private fun prepareMediaPlayback() {
        radio?.let { radio ->
            firebaseManager.logPlayerAction("play", "radio_player", radio.title)
            // The station is marked as selected in the view model before the prepare request is
            // sent.
            viewModel?.selectRadio(radio.id)

            val mediaItem = MediaItemBuilder.buildMediaItem(applicationContext, radio)
            val extras = Bundle()
            extras.putParcelable("INTENT_MEDIA_ITEM", mediaItem)
            // If transportControls is null, nothing is sent and no error is shown.
            mediaSessionConnection.transportControls?.sendCustomAction("PREPARE_ACTION", extras)
        }
    }

    private fun handleMediaMetadataChange(metadata: MediaMetadataCompat) {
        val selectedRadioId = PlaybackPrefs.getPlayingRadioId(applicationContext)
        // The stored playing-radio id decides whether session updates belong to this screen's
        // station.
        val isPlayingSelectedMedia = radio != null && selectedRadioId == radio?.id

        val metaArtist: CharSequence? = metadata.getText(MediaMetadataCompat.METADATA_KEY_ARTIST)

        // An empty or missing artist, or another station's metadata, leaves the header text
        // unchanged, which is the description set in setupClickListeners.
        if (isPlayingSelectedMedia && !metaArtist.isNullOrEmpty()) {
            headerMetadataTextView.visibility = View.VISIBLE
            headerMetadataTextView.text = metaArtist
        }
    }

    private fun handlePlaybackStateChange(playbackState: PlaybackStateCompat) {
        val selectedRadioId = PlaybackPrefs.getPlayingRadioId(applicationContext)
        val isPlayingSelectedMedia = radio != null && selectedRadioId == radio?.id

        // Example: while a different station is playing, state becomes STATE_NONE, so this screen
        // shows the play icon and a hidden progress bar.
        val state = if (isPlayingSelectedMedia) playbackState.state else PlaybackStateCompat.STATE_NONE

        // INVISIBLE rather than GONE keeps the progress bar's space in the layout.
        playerControlsProgressBar.visibility = if (state == PlaybackStateCompat.STATE_BUFFERING) View.VISIBLE else View.INVISIBLE

        val buttonDrawable = when(state) {
            PlaybackStateCompat.STATE_PLAYING -> ContextCompat.getDrawable(this, R.drawable.ic_generic_pause)
            PlaybackStateCompat.STATE_BUFFERING -> ContextCompat.getDrawable(this, R.drawable.ic_generic_pause)
            else -> ContextCompat.getDrawable(this, R.drawable.ic_generic_play)
        }

        playPauseButton.setImageDrawable(buttonDrawable)
        // The listener is replaced on every state change and captures that state, so a tap acts on
        // the last state observed.
        playPauseButton.setOnClickListener {
            when (state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    firebaseManager.logPlayerAction("stop", "radio_player", radio?.title)
                    mediaSessionConnection.transportControls?.a()
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    firebaseManager.logPlayerAction("stop", "radio_player", radio?.title)
                    mediaSessionConnection.transportControls?.e()
                }
                else -> {
                    // With no connection only a toast is shown. With a connection, the Wi-Fi-only
                    // preference is checked next, as in onCreate's autoplay.
                    if (!ConnectivityUtils.isConnected(applicationContext)) {
                        Toast.makeText(this, getString(R.string.message_error_loading_radio_no_internet), Toast.LENGTH_SHORT).show()
                    } else {
                        if (AlarmPreferences.isWifiOnly(applicationContext) && !ConnectivityUtils.isWifiConnected(applicationContext)) {
                            Toast.makeText(this, getString(R.string.message_error_loading_radio_no_wifi), Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        // As with recent items, a missing or unloaded ad falls back to preparing
                        // playback directly after logging.
                        if (playButtonAd?.isLoaded == true) {
                            playButtonAd?.show()
                        } else {
                            adManager.logInterstitialFallback("INTERSTITIAL_PLAY_BUTTON")
                            prepareMediaPlayback()
                        }
                    }
                }
            }
        }
    }

    private fun updateFavoriteControls(isFavorite: Boolean?) {
        // A null value is ignored, so the icon and listener from the previous call stay in place.
        if (isFavorite == null) return

        val favoriteDrawable = if (isFavorite) {
            ContextCompat.getDrawable(this, R.drawable.ic_radio_player_bookmark_on)
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_radio_player_bookmark_off)
        }

        favoriteButton.setImageDrawable(favoriteDrawable)
        // The listener captures isFavorite. The icon and the next tap's action change only when
        // the favorite observation emits the new value and calls this method again.
        favoriteButton.setOnClickListener {
            if (isFavorite) {
                firebaseManager.logFavoriteRemoved(radio?.title)
                radio?.let { viewModel?.removeFavorite(it.id) }
            } else {
                firebaseManager.logFavoriteAdded(radio?.title)
                radio?.let { viewModel?.addFavorite(it.id) }
                Toast.makeText(this, getString(R.string.message_radio_player_added_favorites), Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private val TAG = RadioPlayerActivity::class.java.simpleName
    }
}
