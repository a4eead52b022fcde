// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), because no served ExoPlayer version has
// the API that media/MediaPlayer.kt calls (ExoPlayerFactory, ExtractorMediaSource, Player.EventListener).
// Only the members MediaPlayer.kt calls. DataSource is how the stand-in player reads a URI;
// DefaultDataSourceFactory hands out the data sources of the factory it wraps (the ICY HTTP one).
package com.google.android.exoplayer2.upstream

import android.content.Context
import android.net.Uri
import java.io.IOException

interface DataSource {

    interface Factory {
        fun createDataSource(): DataSource
    }

    @Throws(IOException::class)
    fun open(uri: Uri)

    /** Reads up to readLength bytes into buffer at offset; returns how many, or -1 at the end. */
    @Throws(IOException::class)
    fun read(buffer: ByteArray, offset: Int, readLength: Int): Int

    /** May be called from another thread to end a blocked read. */
    fun close()
}

interface TransferListener

class DefaultDataSourceFactory(
    context: Context,
    listener: TransferListener?,
    private val baseDataSourceFactory: DataSource.Factory
) : DataSource.Factory {
    override fun createDataSource() = baseDataSourceFactory.createDataSource()
}

/** Nothing is buffered for rendering, so nothing is allocated. */
class DefaultAllocator(trimOnReset: Boolean, individualAllocationSize: Int)
