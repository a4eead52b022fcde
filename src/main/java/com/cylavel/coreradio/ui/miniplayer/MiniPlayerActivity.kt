/*
 * Shows a compact player bar for the radio station or podcast episode held by a media session, and
 * lets the user start or stop playback or open the item's details. On start it observes the view
 * model's player state and playback state. Each player state starts a coroutine that loads the
 * matching Radio or Episode and draws it. Each playback state updates the spinner, the play/pause
 * icon and the action a tap takes. The fields playerState, radio and episode are shared by the
 * observers, click handlers and openPlayerDetails, and both observers live only between onStart
 * and onStop.
 */
package com.cylavel.coreradio.ui.miniplayer

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.analytics.AdManager
import com.cylavel.coreradio.analytics.FirebaseManager
import com.cylavel.coreradio.domain.Episode
import com.cylavel.coreradio.domain.PlayerState
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.media.MediaSessionConnection
import com.cylavel.coreradio.service.MediaItemBuilder
import com.cylavel.coreradio.service.MediaType
import com.cylavel.coreradio.util.AlarmPreferences
import com.cylavel.coreradio.util.ColorUtils
import com.cylavel.coreradio.util.ConnectivityUtils
import com.cylavel.coreradio.util.ShareUtils
import com.bumptech.glide.Glide
import com.google.android.gms.ads.InterstitialAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Click handlers read radio, episode and playerState when tapped, not when bound, so they act on
 * whatever was loaded last.
 */
class MiniPlayerActivity : AppCompatActivity() {

    /**
     * These lateinit fields are filled by inject(this) in onCreate, and reading any of them before
     * that throws.
     */
    @Inject
    lateinit var mediaSessionConnection: MediaSessionConnection

    @Inject
    lateinit var firebaseManager: FirebaseManager
    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var viewModelFactory: MiniPlayerViewModel.Factory


    /**
     * Nullable, so every use goes through ?. and does nothing while it is null.
     */
    private var viewModel: MiniPlayerViewModel? = null

    /**
     * Latest state delivered by PlayerStateObserver; a finished load is applied only while this
     * still equals the state that started it.
     */
    private var playerState: PlayerState? = null
    /**
     * Last loaded radio; neither this nor episode is cleared when the media type changes, so
     * handlers pick one by playerState.type.
     */
    private var radio: Radio? = null
    private var episode: Episode? = null
    private var interstitialAd: InterstitialAd? = null

    /**
     * Looked up on first access and then cached, so reading it before the content view holding the
     * include exists would cache null. A null layout makes every child view below null, and their
     * updates then do nothing.
     */
    private val miniPlayerLayout by lazy { findViewById<ConstraintLayout>(R.id.mini_player_include) }
    private val imageView: ImageView? by lazy {
        miniPlayerLayout?.findViewById<ImageView>(
            R.id.mini_player_image
        )
    }
    private val textImageView: TextView? by lazy {
        miniPlayerLayout?.findViewById<TextView>(
            R.id.mini_player_text_image
        )
    }
    private val titleView: TextView? by lazy {
        miniPlayerLayout?.findViewById<TextView>(
            R.id.mini_player_title
        )
    }
    private val descriptionView: TextView? by lazy {
        miniPlayerLayout?.findViewById<TextView>(
            R.id.mini_player_description
        )
    }
    private val playPauseButton: ImageView? by lazy {
        miniPlayerLayout?.findViewById<ImageView>(
            R.id.mini_player_action_play_pause
        )
    }
    private val progressBar: ProgressBar? by lazy {
        miniPlayerLayout?.findViewById<ProgressBar>(
            R.id.mini_player_progress_bar
        )
    }

    /**
     * The scope runs on the main thread, so loaded results can touch views directly, and
     * cancelling job cancels every coroutine it started.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private inner class PlayerStateObserver : Observer<PlayerState> {
        // For example, state A arrives and then state B arrives before A's load returns. When A's
        // item comes back, playerState is B, so takeIf gives null and A's result is dropped.
        override fun onChanged(state: PlayerState) {
            playerState = state
            state.type?.let {
                when (MediaType.valueOf(it)) {
                    MediaType.RADIO -> {
                        scope.launch {
                            val model = viewModel ?: return@launch
                            model.loadRadio(state.id)?.takeIf { playerState == state }?.let { newRadio ->
                                radio = newRadio
                                showRadio(newRadio)
                                // Clearing earlier observers keeps a single metadata observer, the
                                // one holding the current radio; otherwise each radio switch would
                                // add another, and older ones would write their own fallback
                                // descriptions.
                                viewModel?.radioMetadata?.removeObservers(this@MiniPlayerActivity)
                                viewModel?.radioMetadata?.observe(this@MiniPlayerActivity, { metadata ->
                                    val artist = metadata.getText(MediaMetadataCompat.METADATA_KEY_ARTIST)
                                    if (artist != null && artist.isNotEmpty()) {
                                        descriptionView?.visibility = View.VISIBLE
                                        descriptionView?.text = artist
                                    } else {
                                        newRadio.description?.let { description ->
                                            if (description.isNotEmpty()) {
                                                descriptionView?.visibility = View.VISIBLE
                                                descriptionView?.text = description
                                            } else {
                                                descriptionView?.visibility = View.GONE
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    }
                    MediaType.PODCAST -> {
                        scope.launch {
                            val model = viewModel ?: return@launch
                            // Episodes get no metadata observer; their description line is set
                            // once, to the podcast's collection name, by showEpisode.
                            model.loadEpisode(state.id)?.takeIf { playerState == state }?.let { newEpisode ->
                                episode = newEpisode
                                showEpisode(newEpisode)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun showRadio(radio: Radio) {
        miniPlayerLayout?.visibility = View.VISIBLE
        titleView?.text = radio.title
        // getIdentifier looks up a drawable named by radio.image in this package and returns 0
        // when there is none, which selects the letter-tile branch.
        val identifier = resources.getIdentifier(radio.image, "drawable", packageName)
        if (identifier != 0) {
            textImageView?.visibility = View.GONE
            imageView?.let { imageView ->
                imageView.visibility = View.VISIBLE
                Glide.with(this)
                    .load(identifier)
                    .into(imageView)
            }
        } else {
            imageView?.visibility = View.GONE
            textImageView?.takeIf { radio.title.isNotEmpty() }?.let { textView ->
                val letter = radio.title.toCharArray()
                // An empty title shows no letter tile. For example, "Jazz FM" gives the letter 'J',
                // and the tile colour is chosen from that letter.
                val color = ColorUtils.colorFor(this, letter[0])
                textView.visibility = View.VISIBLE
                // Offset 0 with length 1 shows only the first character of the title.
                textView.setText(letter, 0, 1)
                textView.setBackgroundColor(color)
            }
        }
        descriptionView?.let { view ->
            // An earlier item's description is hidden first; only this radio's own one shows.
            view.visibility = View.GONE
            radio.description?.let { description ->
                if (description.isNotEmpty()) {
                    descriptionView?.visibility = View.VISIBLE
                    descriptionView?.text = description
                }
            }
        }
    }

    private fun showEpisode(episode: Episode) {
        miniPlayerLayout?.visibility = View.VISIBLE
        titleView?.text = episode.title
        imageView?.let { imageView ->
            imageView.visibility = View.VISIBLE
            // Glide loads episode.image into the view and shows the podcast placeholder until the
            // image is ready.
            Glide.with(this)
                .load(episode.image)
                .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_placeholder_podcast))
                .into(imageView)
        }
        descriptionView?.let { view ->
            view.visibility = View.VISIBLE
            view.text = episode.podcast.collectionName
        }
    }

    private fun handlePlaybackStateChange(state: PlaybackStateCompat) {
        val playbackState = state.state
        progressBar?.visibility =
            if (playbackState == PlaybackStateCompat.STATE_BUFFERING) View.VISIBLE
            else View.GONE
        // Playing and buffering both show the pause icon; every other state, such as paused,
        // stopped or error, shows play.
        val drawable = when (playbackState) {
            PlaybackStateCompat.STATE_PLAYING -> {
                ContextCompat.getDrawable(this, R.drawable.ic_generic_pause)
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                ContextCompat.getDrawable(this, R.drawable.ic_generic_pause)
            }
            else -> {
                ContextCompat.getDrawable(this, R.drawable.ic_generic_play)
            }
        }
        playPauseButton?.setImageDrawable(drawable)
        // Each playback state replaces the previous listener, and the new one captures that
        // state's value, so a tap acts on the most recent state seen.
        playPauseButton?.setOnClickListener {
            when (playbackState) {
                // Playing and buffering log the same stop event for the current type and differ
                // only in the transport-controls method called afterwards.
                PlaybackStateCompat.STATE_PLAYING -> {
                    playerState?.type?.let {
                        when (MediaType.valueOf(it)) {
                            MediaType.RADIO -> {
                                firebaseManager.logRadioAction(
                                        "stop",
                                        "radio_mini_player",
                                        radio?.title
                                )
                            }
                            MediaType.PODCAST -> {
                                firebaseManager.logPodcastAction(
                                        "stop",
                                        "podcast_mini_player",
                                        episode?.podcast?.collectionName
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    mediaSessionConnection.getTransportControls()?.a()
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    playerState?.type?.let {
                        when (MediaType.valueOf(it)) {
                            MediaType.RADIO -> {
                                firebaseManager.logRadioAction(
                                        "stop",
                                        "radio_mini_player",
                                        radio?.title
                                )
                            }
                            MediaType.PODCAST -> {
                                firebaseManager.logPodcastAction(
                                        "stop",
                                        "podcast_mini_player",
                                        episode?.podcast?.collectionName
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    mediaSessionConnection.getTransportControls()?.e()
                }
                else -> {
                    // The network check runs first, so with no network only the no-internet
                    // message shows. The wifi message appears only when the wifi-only preference
                    // is set and wifi is not connected.
                    if (!ConnectivityUtils.hasNetwork(this)) {
                        val text = getString(R.string.message_error_loading_radio_no_internet)
                        Toast.makeText(this, text , Toast.LENGTH_SHORT)
                                .show()
                    } else if (AlarmPreferences.isWifiOnly(this) && !ConnectivityUtils.isWifiConnected(this)){
                        val text = getString(R.string.message_error_loading_radio_no_wifi)
                        Toast.makeText(this, text , Toast.LENGTH_SHORT)
                                .show()
                    } else {
                        /**
                         * Build a media item from the current radio or episode
                         * and hand it to the media session to prepare playback
                         */
                        playerState?.type?.let {
                            when (MediaType.valueOf(it)) {
                                MediaType.RADIO -> {
                                    // While the radio is still loading, radio is null and the tap
                                    // does nothing.
                                    radio?.let { radio ->
                                        firebaseManager.logRadioAction(
                                                "play",
                                                "radio_mini_player",
                                                radio.title
                                        )
                                        // Only the radio path records the current id in the view
                                        // model before playback is prepared.
                                        viewModel?.setCurrentRadioId(radio.id)
                                        val media = MediaItemBuilder.fromRadio(this, radio)
                                        // The item travels as a Parcelable under
                                        // "INTENT_MEDIA_ITEM" inside the "PREPARE_ACTION" custom
                                        // action. A null from getTransportControls() skips the
                                        // send.
                                        mediaSessionConnection.getTransportControls()?.sendCustomAction(
                                                "PREPARE_ACTION",
                                                Bundle().apply {
                                                    putParcelable("INTENT_MEDIA_ITEM", media)
                                                }
                                        )
                                    }
                                }
                                MediaType.PODCAST -> {
                                    // As with radio, a tap before the episode has loaded does
                                    // nothing.
                                    episode?.let { episode ->
                                        firebaseManager.logPodcastAction(
                                                "play",
                                                "podcast_mini_player",
                                                episode.podcast.collectionName
                                        )
                                        val media = MediaItemBuilder.fromEpisode(this, episode)
                                        mediaSessionConnection.getTransportControls()?.sendCustomAction(
                                                "PREPARE_ACTION",
                                                Bundle().apply {
                                                    putParcelable("INTENT_MEDIA_ITEM", media)
                                                }
                                        )
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openPlayerDetails() {
        // The item is chosen by the current player type, so an item of the other kind loaded
        // earlier is ignored, and nothing opens until the current item has loaded.
        playerState?.type?.let {
            when (MediaType.valueOf(it)) {
                MediaType.RADIO -> {
                    radio?.let { radio ->
                        firebaseManager.logMiniPlayerOpenRadio("radio_mini_player", radio.title)
                        startActivity(ShareUtils.radioDetailsIntent(this, radio))
                    }
                }
                MediaType.PODCAST -> {
                    episode?.let { episode ->
                        firebaseManager.logMiniPlayerOpenPodcast("podcast_mini_player", episode.podcast.collectionName)
                        startActivity(ShareUtils.episodeDetailsIntent(this, episode))
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before the ViewModelProvider call below, because that call reads the
        // lateinit viewModelFactory.
        val application = application as App
        application.appComponent()?.inject(this)

        // Getting it through the activity's viewModelStore keeps one MiniPlayerViewModel per
        // activity, and the same instance is returned after a configuration change.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)
                .get(MiniPlayerViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops any pending loadRadio or loadEpisode coroutine, so none updates
        // views after destruction.
        job.cancel()
    }

    override fun onStop() {
        super.onStop()
        // The radio metadata observer is not removed here. It stays bound to this activity's
        // lifecycle and is replaced on the next radio load.
        viewModel?.playerState?.removeObservers(this)
        viewModel?.playbackState?.removeObservers(this)
    }

    override fun onStart() {
        super.onStart()
        // Both observers are bound to this activity's lifecycle and removed again in onStop, so
        // each start adds them only once.
        viewModel?.playerState?.observe(this, PlayerStateObserver())
        // The method reference is wrapped as a LiveData Observer, so each playback state goes
        // straight to handlePlaybackStateChange.
        viewModel?.playbackState?.observe(this, Observer(::handlePlaybackStateChange))
        // A new interstitial is requested on every start, with openPlayerDetails as its callback,
        // and it overwrites the one kept from the previous start.
        interstitialAd = adManager.loadInterstitial("INTERSTITIAL_QUICK_RADIO") { openPlayerDetails() }
        miniPlayerLayout?.setOnClickListener {
            // With an ad loaded, the tap only calls show(). Without one, the fallback is recorded
            // under the same ad key and details open at once.
            if (interstitialAd != null && interstitialAd?.isLoaded == true) {
                interstitialAd?.show()
            } else {
                adManager.recordInterstitialFallback("INTERSTITIAL_QUICK_RADIO")
                openPlayerDetails()
            }
        }
    }
}
