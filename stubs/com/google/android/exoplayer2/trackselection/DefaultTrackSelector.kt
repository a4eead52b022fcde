// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), because no served ExoPlayer version has
// the API that media/MediaPlayer.kt calls (ExoPlayerFactory, ExtractorMediaSource, Player.EventListener).
// Only the members MediaPlayer.kt calls. No tracks are rendered by the stand-in player, so there is nothing to select.
package com.google.android.exoplayer2.trackselection

class DefaultTrackSelector
