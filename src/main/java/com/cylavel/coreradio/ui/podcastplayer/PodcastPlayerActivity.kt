/*
 * Shows one podcast episode, passed in the launching intent, and drives its playback through a
 * media session connection. Two view model streams feed the screen, and both act only when
 * PlaybackPrefs records this episode as current. Playback state sets the play/pause icon, the
 * spinner, which controls are enabled and what the play button does. Media position fills the time
 * labels, the seek bar and the replay/forward targets. Playback starts either directly or after an
 * interstitial closes (wired in onResume), and a banner replaces the artwork once the container is
 * measured.
 */
package com.cylavel.coreradio.ui.podcastplayer

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Episode
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.manager.PlaybackPrefs
import com.cylavel.coreradio.media.MediaSessionConnection
import com.cylavel.coreradio.service.MediaItemBuilder
import com.cylavel.coreradio.util.AlarmPreferences
import com.cylavel.coreradio.util.ConnectivityUtils
import com.cylavel.coreradio.util.ShareUtils
import com.bumptech.glide.load.q.d.y
import com.bumptech.glide.q.h_2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.InterstitialAd
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PodcastPlayerActivity : AppCompatActivity() {

  private inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
    private var progress = 0

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
      this.progress = progress
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {

    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
      // If transportControls() returns null, the seek is silently skipped.
      mediaSessionConnection.transportControls()?.seekTo(progress.toLong())
    }
  }

    @Inject lateinit var viewModelFactory: AlarmViewModel.Factory
    @Inject lateinit var firebaseManager: FirebaseManager
    @Inject lateinit var mediaSessionConnection: MediaSessionConnection
    @Inject lateinit var adManager: AdManager

    private val rootLayout by lazy { findViewById<ConstraintLayout>(R.id.podcast_player_container) }
    private val backButton by lazy { findViewById<ImageView>(R.id.action_close) }
    private val infoButton by lazy { findViewById<ImageView>(R.id.action_info) }
    private val podcastTitleView by lazy { findViewById<TextView>(R.id.podcast_title) }
    private val episodeContainer by lazy { findViewById<FrameLayout>(R.id.episode_container_view) }
    private val episodeTitleView by lazy { findViewById<TextView>(R.id.episode_title) }
    private val episodeDateView by lazy { findViewById<TextView>(R.id.episode_date) }
    private val seekBar by lazy { findViewById<SeekBar>(R.id.seekbar) }
    private val currentPositionView by lazy { findViewById<TextView>(R.id.current_position) }
    private val endPositionView by lazy { findViewById<TextView>(R.id.end_position) }
    private val sleepTimerButton by lazy { findViewById<ImageView>(R.id.action_sleep_timer) }
    private val replayButton by lazy { findViewById<ImageView>(R.id.action_replay) }
    private val playButton by lazy { findViewById<ImageView>(R.id.action_play_pause) }
    private val forwardButton by lazy { findViewById<ImageView>(R.id.action_forward) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.player_progress_action) }
    private val shareButton by lazy { findViewById<ImageView>(R.id.action_share) }

    private var episode: Episode? = null
    private var viewModel: AlarmViewModel? = null
    private var interstitialAd: InterstitialAd? = null

    private val job = Job()
    /**
     * Runs on the main thread; cancelling job in onDestroy cancels anything launched here.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podcast_player)
        (application as App).appComponent()?.inject(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        }

        // The episode arrives under the key "INTENT_DOMAIN_EPISODE".
        val episodeExtra = intent.extras?.get("INTENT_DOMAIN_EPISODE")
        episode = episodeExtra as Episode
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[AlarmViewModel::class.java]
        val seekBarListener = SeekBarListener()

        seekBar?.setOnSeekBarChangeListener(seekBarListener)
        seekBar?.isEnabled = false
        replayButton?.isEnabled = false
        forwardButton?.isEnabled = false

        episode?.let {
            bindEpisode(it)
            bindClickListeners(it)
            // Runs once, just before the first draw, when episodeContainer has a measured width
            // for loadAdBanner.
            OneShotPreDrawListener.add(episodeContainer) {
                loadAdBanner()
            }

        coroutineScope.launch {
          // The observer is tied to the activity lifecycle, so updates stop once it is destroyed.
          viewModel?.playbackState()?.observe(this@PodcastPlayerActivity, Observer { playbackState ->
            // Another episode owns the player: show this one as stopped
            val state = if (PlaybackPrefs.currentEpisodeId(applicationContext) == it.id) {
              // Only the episode recorded as current in PlaybackPrefs takes the live session
              // state; any other episode falls to STATE_NONE, which matches no state below and so
              // shows the play icon.
              playbackState.state
            } else {
              STATE_NONE
            }
            // The spinner is visible only while buffering.
            progressBar?.visibility = if (state == STATE_BUFFERING) View.VISIBLE else View.GONE

            // Playing and buffering both show the pause icon, so the user can stop a load still in
            // progress.
            val drawable = when(state) {
              STATE_PLAYING -> ContextCompat.getDrawable(this@PodcastPlayerActivity, R.drawable.ic_generic_pause)
              STATE_BUFFERING -> ContextCompat.getDrawable(this@PodcastPlayerActivity, R.drawable.ic_generic_pause)
              else -> ContextCompat.getDrawable(this@PodcastPlayerActivity, R.drawable.ic_generic_play)
            }

            playButton?.setImageDrawable(drawable)
            // Each state update replaces the listener, so a click acts on the most recent state.
            playButton?.setOnClickListener { _ ->
              when (state) {
                STATE_PLAYING -> {
                  firebaseManager.logEvent("stop", "podcast_player", it.podcast.collectionName)
                  mediaSessionConnection.transportControls()?.a()
                }
                STATE_BUFFERING -> {
                  firebaseManager.logEvent("stop", "podcast_player", it.podcast.collectionName)
                  mediaSessionConnection.transportControls()?.e()
                }
                else -> {
                  // Offline is checked first, so without a connection the Wi-Fi rule is never
                  // consulted.
                  val hasInternet = ConnectivityUtils.isOnline(applicationContext)
                  if (!hasInternet) {
                    Toast.makeText(this@PodcastPlayerActivity, getString(R.string.message_error_loading_radio_no_internet), Toast.LENGTH_SHORT).show()
                  } else {
                    val mobileDataAllowed = AlarmPreferences.isMobileDataAllowed(applicationContext)
                    // Playback is refused with a toast when mobile data is not allowed and the
                    // device is not on Wi-Fi; with the flag on, any connection is accepted.
                    if (!mobileDataAllowed && !ConnectivityUtils.isOnWifi(applicationContext)) {
                      Toast.makeText(this@PodcastPlayerActivity, getString(R.string.message_error_loading_radio_no_wifi), Toast.LENGTH_SHORT).show()
                    } else {
                      // A loaded interstitial is shown, and playback then starts from its
                      // onAdClosed callback set in onResume. Otherwise the next ad is preloaded
                      // and playback starts at once.
                      if (interstitialAd?.isLoaded == true) {
                        interstitialAd?.show()
                      } else {
                        adManager.preloadInterstitial("INTERSTITIAL_PODCAST_PLAY")
                        startPlayback()
                      }
                    }
                  }
                }
              }
            }

            // Buffering and STATE_NONE both disable seeking, replay and forward.
            val isActive = state == STATE_PLAYING || state == STATE_PAUSED
            seekBar?.isEnabled = isActive
            replayButton?.isEnabled = isActive
            forwardButton?.isEnabled = isActive
          })
        }

        // Unlike the state observer, this one is registered directly in onCreate.
        viewModel?.mediaPosition()?.observe(this, Observer { mediaPosition ->
          if (PlaybackPrefs.currentEpisodeId(applicationContext) == it.id) {
            currentPositionView?.text = AlarmViewModel.MediaPosition.formatTime(mediaPosition.position)
            endPositionView?.text = AlarmViewModel.MediaPosition.formatTime(mediaPosition.duration)
            // Max and progress both use milliseconds, e.g. a 90000 ms episode at 30000 ms puts the
            // thumb one third along.
            seekBar?.max = mediaPosition.duration.toInt()
            seekBar?.progress = mediaPosition.position.toInt()

            // The listener is rebuilt on each position update and captures that update's position.
            replayButton?.setOnClickListener { _ ->
              firebaseManager.logEvent("replay", "podcast_player", it.podcast.collectionName)
              // Jump 10 seconds back, not before the start
              var seekPosition = mediaPosition.position - 10000L
              // Example: at 7000 ms, 7000 - 10000 = -3000, which is clamped to 0. At 60000 ms the
              // target is 50000.
              if (seekPosition <= 0L) {
                seekPosition = 0L
              }
              mediaSessionConnection.transportControls()?.seekTo(seekPosition)
            }

            forwardButton?.setOnClickListener { _ ->
              firebaseManager.logEvent("forward", "podcast_player", it.podcast.collectionName)
              // Jump 30 seconds ahead, not past the end
              var seekPosition = mediaPosition.position + 30000L
              // Example: at 100000 ms of 120000, 100000 + 30000 = 130000, which is clamped to
              // 120000.
              if (seekPosition >= mediaPosition.duration) {
                seekPosition = mediaPosition.duration
              }
              mediaSessionConnection.transportControls()?.seekTo(seekPosition)
            }
          }
        })
      }
    }

    override fun onDestroy() {
      super.onDestroy()

      job.cancel()
    }

    override fun onResume() {
        super.onResume()

        interstitialAd = adManager.loadInterstitial(
          "INTERSTITIAL_PODCAST_PLAY",
          onAdClosed = {
            startPlayback()
          }
        )
    }

    /**
     * Does nothing when episode is null. Otherwise it logs a play event, wraps a media item built
     * from the episode under "INTENT_MEDIA_ITEM" and sends it as the "PREPARE_ACTION" custom
     * action. A null transportControls() drops the request.
     */
    private fun startPlayback() {
      episode?.let { episode ->
        firebaseManager.logEvent("play", "podcast_player", episode.podcast.collectionName)

        val mediaItem = MediaItemBuilder.build(applicationContext, episode)
        val bundle = Bundle().apply {
          putParcelable("INTENT_MEDIA_ITEM", mediaItem)
        }

        mediaSessionConnection.transportControls()?.sendCustomAction(
          "PREPARE_ACTION",
          bundle
        )
      }
    }

    private fun loadAdBanner() {
        val outMetrics = resources.displayMetrics
        val density = outMetrics.density
        // Converts pixels to dp for the adaptive size, e.g. 1080 px at density 3.0 gives 360.
        val adWidth = (episodeContainer.measuredWidth.toFloat() / density).toInt()
        AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth).apply {
          val adView = adManager.loadBanner("BANNER_PODCAST_PLAYER", this)
          adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
              // One second after the ad loads, the artwork is removed and the banner takes its
              // place on a dedicated background colour.
              Handler(Looper.getMainLooper()).postDelayed({
                episodeContainer.removeAllViews()
                episodeContainer.addView(adView)
                episodeContainer.setBackgroundColor(
                  ContextCompat.getColor(
                    this@PodcastPlayerActivity,
                    R.color.podcast_player_banner_background_color
                  ))
                  }, 1000)
            }
          }
        }
    }

  /**
   * Puts the artwork in a new ImageView inside episodeContainer, tints the root background from
   * its palette, and fills the podcast title, episode title and date.
   */
  private fun bindEpisode(episode: Episode) {
    val image = ImageView(this)
    // load thumbnail
    val requestBuilder =
      com.bumptech.glide.b
        .t(applicationContext)
        .r(episode.image)
        .Y(ContextCompat.getDrawable(this, R.drawable.ic_placeholder_podcast))

        .b(h_2.q0(y(5)))

    // Tints the background with the image's dominant colours once it has loaded
    val paletteListener = f.a.a.a.b.j<Drawable>(episode.image)
    paletteListener.i { palette ->
      val vibrantColor: Int? = palette?.vibrantSwatch?.rgb ?: palette?.mutedSwatch?.rgb ?: palette?.dominantSwatch?.rgb

      vibrantColor?.let { it ->
          rootLayout?.background =
              GradientDrawable(
                  GradientDrawable.Orientation.BR_TL,
                  intArrayOf(it, ContextCompat.getColor(this@PodcastPlayerActivity, R.color.black))
              )
      }
    }

    requestBuilder.F0(paletteListener)
    requestBuilder.D0(image)
    // Clearing the container first leaves only this artwork until the banner replaces it.
    episodeContainer.removeAllViews()
    episodeContainer.addView(image)
    podcastTitleView?.text = episode.podcast.collectionName
    episodeTitleView?.text = episode.title

    // Month names follow the device locale, e.g. "Mar 05 2021" in English.
    val simpleDateFormat = SimpleDateFormat("MMM dd yyyy", Locale.getDefault())
    episodeDateView?.text = simpleDateFormat.format(episode.pubDate)
  }

  /**
   * Wires the close, info, sleep timer and share buttons; every button except close logs an
   * analytics event before opening its screen.
   */
  private fun bindClickListeners(episode: Episode) {
    backButton?.setOnClickListener { finish() }
    infoButton?.setOnClickListener {
      firebaseManager.logInfoClick("podcast_player", episode.podcast.collectionName, episode.title)
      val intent = ShareUtils.episodeInfoIntent(this, episode)
      startActivity(intent)
    }

    sleepTimerButton?.setOnClickListener {
      firebaseManager.logClick("sleep_timer")
      startActivity(ShareUtils.sleepTimerIntent(this)) }

    shareButton?.setOnClickListener {
      firebaseManager.logShareClick("podcast_player", episode.podcast.collectionName)
      // Message shape: share header, a space, the podcast name, " - ", the episode title and a
      // final period.
      val shareMessage = "${getString(R.string.message_radio_share_header)} ${episode.podcast.collectionName} - ${episode.title}."
      startActivity(ShareUtils.shareTextIntent(this, shareMessage)) }
  }
}
