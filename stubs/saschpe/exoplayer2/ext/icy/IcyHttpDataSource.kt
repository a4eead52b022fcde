// Stand-in for saschpe's ExoPlayer ICY extension (saschpe.exoplayer2.ext.icy), because it is built
// on the ExoPlayer 2 API that is itself a stand-in here (see stubs/com/google/android/exoplayer2).
// Only the members media/MediaPlayer.kt calls. The data source opens the URI over HTTP asking for
// ICY metadata ("Icy-MetaData: 1"); when the answer names an interval ("icy-metaint"), the stream
// carries a metadata block after every interval of audio bytes (one length byte, times 16 bytes of
// text such as "StreamTitle='...';"). read() hands out the audio bytes only and passes each block's
// StreamTitle to the listener, on the looper of the thread that built the factory.
package saschpe.exoplayer2.ext.icy

import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.upstream.DataSource
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class IcyHttpDataSource internal constructor(
    private val userAgent: String,
    private val listener: IcyMetadataListener?,
    private val handler: Handler
) : DataSource {

    interface IcyMetadataListener {
        fun onIcyMetaData(metadata: IcyMetadata)
    }

    class IcyMetadata(val streamTitle: String)

    @Volatile
    private var connection: HttpURLConnection? = null
    private var input: InputStream? = null
    private var metadataInterval = 0
    private var bytesUntilMetadata = 0

    @Volatile
    private var closed = false

    override fun open(uri: Uri) {
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
        this.connection = connection
        connection.connectTimeout = TIMEOUT_MILLIS
        connection.readTimeout = TIMEOUT_MILLIS
        connection.setRequestProperty("User-Agent", userAgent)
        connection.setRequestProperty("Icy-MetaData", "1")
        val responseCode = connection.responseCode
        if (responseCode !in 200..299) {
            throw IOException("Response code $responseCode for $uri")
        }
        metadataInterval = connection.getHeaderField("icy-metaint")?.toIntOrNull() ?: 0
        bytesUntilMetadata = metadataInterval
        input = connection.inputStream
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        val input = input ?: throw IOException("Not open")
        if (metadataInterval > 0 && bytesUntilMetadata == 0) {
            val length = input.read()
            if (length == -1) return -1
            val block = ByteArray(length * 16)
            DataInputStream(input).readFully(block)
            onMetadataBlock(String(block, Charsets.UTF_8))
            bytesUntilMetadata = metadataInterval
        }
        val count = input.read(buffer, offset, if (metadataInterval > 0) minOf(readLength, bytesUntilMetadata) else readLength)
        if (count > 0 && metadataInterval > 0) {
            bytesUntilMetadata -= count
        }
        return count
    }

    override fun close() {
        closed = true
        connection?.disconnect()
    }

    private fun onMetadataBlock(text: String) {
        val streamTitle = STREAM_TITLE.find(text)?.groupValues?.get(1) ?: return
        handler.post {
            if (!closed) {
                listener?.onIcyMetaData(IcyMetadata(streamTitle))
            }
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 8000
        private val STREAM_TITLE = Regex("StreamTitle='(.*?)';")
    }
}
