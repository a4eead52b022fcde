// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), because no served ExoPlayer version has
// the API that media/MediaPlayer.kt calls (ExoPlayerFactory, ExtractorMediaSource, Player.EventListener).
// Only the members MediaPlayer.kt calls. Kept by the stand-in player only: it renders nothing.
package com.google.android.exoplayer2.audio

class AudioAttributes private constructor(val contentType: Int) {

    class Builder {
        private var contentType = 0

        fun setContentType(contentType: Int): Builder {
            this.contentType = contentType
            return this
        }

        fun build() = AudioAttributes(contentType)
    }
}
