// Stand-in for saschpe's ExoPlayer ICY extension (saschpe.exoplayer2.ext.icy), because it is built
// on the ExoPlayer 2 API that is itself a stand-in here. Only the members media/MediaPlayer.kt
// calls: the builder takes the user agent and the metadata listener; the factory's data sources
// call that listener on the looper of the thread that built it.
package saschpe.exoplayer2.ext.icy

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.upstream.DataSource

class IcyHttpDataSourceFactory private constructor(
    private val userAgent: String,
    private val listener: IcyHttpDataSource.IcyMetadataListener?
) : DataSource.Factory {

    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    override fun createDataSource() = IcyHttpDataSource(userAgent, listener, handler)

    class Builder(private val userAgent: String) {
        private var listener: IcyHttpDataSource.IcyMetadataListener? = null

        fun setIcyMetadataChangeListener(listener: IcyHttpDataSource.IcyMetadataListener): Builder {
            this.listener = listener
            return this
        }

        fun build() = IcyHttpDataSourceFactory(userAgent, listener)
    }
}
