/*
 * Keeps one LiveData of RadioObservable for the home screen, pairing the radio the player state
 * manager marks active with the media session's playback state and metadata. Each session change
 * reaches a forever-observer, which reads the other current value, swaps nulls for the empty
 * defaults and calls loadRadio. loadRadio looks the radio up on the io scheduler and posts the
 * result. onCleared removes both observers and disposes any pending lookup.
 */
package com.cylavel.coreradio.ui.activity.viewmodel

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.domain.service.RadioService
import com.cylavel.coreradio.manager.PlayerStateManager
import com.cylavel.coreradio.media.EMPTY_PLAYBACK_STATE
import com.cylavel.coreradio.media.MediaSessionConnection
import com.cylavel.coreradio.media.NOTHING_PLAYING
import com.cylavel.coreradio.service.MediaService
import com.cylavel.coreradio.ui.activity.viewmodel.data.RadioObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class HomeActivityViewModel constructor(
        private val radioService: RadioService,
        private val playerStateManager: PlayerStateManager,
        private val mediaSessionConnection: MediaSessionConnection
) : ViewModel() {

    class Factory
    constructor(
            private val radioService: RadioService,
            private val playerStateManager: PlayerStateManager,
            private val mediaSessionConnection: MediaSessionConnection
    ) : ViewModelProvider.NewInstanceFactory() {

        // Whatever modelClass is asked for, this builds a HomeActivityViewModel from the three
        // stored dependencies, which is why the cast to T is unchecked.
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
                HomeActivityViewModel(radioService, playerStateManager, mediaSessionConnection) as T
    }

    private var radioDisposable: Disposable? = null
    private val radioData = MutableLiveData<RadioObservable>()

    val radioObservable: MutableLiveData<RadioObservable>
        get() {
            return radioData
        }

    /**
     * Starts a lookup with the empty defaults, so the screen gets the active radio before the
     * session reports anything.
     */
    init {
        loadRadio(EMPTY_PLAYBACK_STATE, NOTHING_PLAYING)
    }

    override fun onCleared() {
        super.onCleared()

        // Only the most recent lookup can still be running; loadRadio disposes the earlier ones.
        if (radioDisposable != null && !radioDisposable!!.isDisposed) {
            radioDisposable!!.dispose()
        }

        // The observers were added with observeForever, which no lifecycle removes, so they must
        // be removed here or the session connection keeps holding this view model after it is
        // cleared.
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.nowPlaying.removeObserver(metadataObserver)
    }

    /**
     * The radio travels in a Bundle under INTENT_RADIO with the custom PREPARE_ACTION; when
     * transportControls is null the call does nothing.
     */
    fun startMediaSession(radio: Radio) {
        val extras = Bundle()
        extras.putParcelable(MediaService.INTENT_RADIO, radio)

        mediaSessionConnection.transportControls?.sendCustomAction(MediaService.PREPARE_ACTION, extras)
    }

    fun stopMediaSession() {
        mediaSessionConnection.transportControls?.stop()
    }

    /**
     * Property initializers and init blocks run in source order, so these observers must stay
     * above the init that registers them.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat> { onPlaybackStateChanged(it) }
    private val metadataObserver = Observer<MediaMetadataCompat> { onMetadataChanged(it) }

    init {
        // If the session LiveData already holds a value, observeForever delivers it at once, which
        // starts another loadRadio.
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        mediaSessionConnection.nowPlaying.observeForever(metadataObserver)
    }

    /**
     * The new state is paired with the latest metadata, and nulls become the empty defaults, so
     * every RadioObservable carries non-null state and metadata.
     */
    private fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        val state = playbackState ?: EMPTY_PLAYBACK_STATE

        val metadata = mediaSessionConnection.nowPlaying.value ?: NOTHING_PLAYING

        loadRadio(state, metadata)
    }

    private fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        val state = mediaSessionConnection.playbackState.value ?: EMPTY_PLAYBACK_STATE

        val meta = metadata ?: NOTHING_PLAYING

        loadRadio(state, meta)
    }

    private fun loadRadio(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat) {
        // Each change triggers a fresh lookup of the active radio by its id; the earlier one is
        // disposed, so a stale state cannot arrive after a newer one.
        radioDisposable?.dispose()
        radioDisposable = radioService.getById(playerStateManager.activeRadio)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<Radio>() {

                    // observeOn already runs this on the main thread; postValue still defers
                    // delivery, and if several posts land before it runs, only the last reaches
                    // observers.
                    override fun onSuccess(radio: Radio) {
                        radioData.postValue(RadioObservable(radio, playbackState, mediaMetadata))
                    }

                    // A failed lookup still publishes the session state, only with a null radio.
                    override fun onError(e: Throwable) {
                        radioData.postValue(RadioObservable(null, playbackState, mediaMetadata))
                    }
                })
    }
}
