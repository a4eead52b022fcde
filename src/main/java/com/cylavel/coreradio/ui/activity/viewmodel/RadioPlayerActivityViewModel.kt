/*
 * Combines the media session's playback state and now-playing metadata into one MediaObservable
 * LiveData for the player screen, without any radio lookup. Two forever-observers on the session
 * LiveData each read the other current value, replace nulls with the empty defaults and post a new
 * pair. Prepare and stop commands go to the session's transport controls, and onCleared removes
 * both observers.
 */
package com.cylavel.coreradio.ui.activity.viewmodel

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.media.EMPTY_PLAYBACK_STATE
import com.cylavel.coreradio.media.MediaSessionConnection
import com.cylavel.coreradio.media.NOTHING_PLAYING
import com.cylavel.coreradio.service.MediaService
import com.cylavel.coreradio.ui.activity.viewmodel.data.MediaObservable

class RadioPlayerActivityViewModel constructor(
        private val mediaSessionConnection: MediaSessionConnection
) : ViewModel() {

    class Factory
    constructor(
            private val mediaSessionConnection: MediaSessionConnection
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
                RadioPlayerActivityViewModel(mediaSessionConnection) as T
    }

    /**
     * The empty pair is posted rather than set, so the LiveData's value stays null until the main
     * thread runs that post.
     */
    private val mediaData = MutableLiveData<MediaObservable>().apply {
        postValue(MediaObservable(EMPTY_PLAYBACK_STATE, NOTHING_PLAYING))
    }

    val mediaObservable: LiveData<MediaObservable>
        get() {
            return mediaData
        }


    override fun onCleared() {
        super.onCleared()
        // No lifecycle removes observers added with observeForever, so leaving these out would
        // keep the session connection holding this view model.
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
        mediaSessionConnection.nowPlaying.removeObserver(metadataObserver)
    }

    fun startMediaSession(radio: Radio) {
        val extras = Bundle()
        extras.putParcelable(MediaService.INTENT_RADIO, radio)

        mediaSessionConnection.transportControls?.sendCustomAction(MediaService.PREPARE_ACTION, extras)
    }

    fun stopMediaSession() {
        mediaSessionConnection.transportControls?.stop()
    }

    /**
     * These must be declared above the init below, since initializers and init blocks run in
     * source order.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat> { onPlaybackStateChanged(it) }
    private val metadataObserver = Observer<MediaMetadataCompat> { onMetadataChanged(it) }

    init {
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
        mediaSessionConnection.nowPlaying.observeForever(metadataObserver)
    }

    /**
     * Each callback takes the other half from the session's current value, so a posted pair always
     * holds both latest values.
     */
    private fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        val state = playbackState ?: EMPTY_PLAYBACK_STATE

        val metadata = mediaSessionConnection.nowPlaying.value ?: NOTHING_PLAYING

        mediaData.postValue(MediaObservable(state, metadata))
    }

    private fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        val state = mediaSessionConnection.playbackState.value ?: EMPTY_PLAYBACK_STATE

        val meta = metadata ?: NOTHING_PLAYING

        mediaData.postValue(MediaObservable(state, meta))
    }
}
