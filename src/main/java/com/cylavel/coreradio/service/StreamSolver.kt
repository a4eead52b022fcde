/*
 * Turns a list of encoded stream entries into playable URLs by expanding ASX, PLS and M3U playlist
 * links into the entries they list. getStreams decodes each entry and picks a parser from a
 * substring of the URL. It then flattens every result, in input order, into the one list that its
 * Single emits. Each parser fetches its playlist synchronously through the shared OkHttpClient and
 * closes the response in a finally block. Errors from the call or from reading the body are
 * logged, and the parser returns whatever it has collected instead of failing the Single.
 */
package com.cylavel.coreradio.service

import android.util.Log
import com.cylavel.coreradio.util.StreamUtil
import com.cylavel.coreradio.util.Util
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern

/**
 * This class extracts real stream url from .m3u, .asx and .pls stream urls
 */
class StreamSolver(private val httpClient: OkHttpClient) {
    /**
     * The HTTP calls run inside create and block, so they execute on whichever thread subscribes;
     * subscribers should choose a background scheduler.
     */
    fun getStreams(playableStreams: List<String>): Single<List<String>> {
        return Single.create { emitter ->
            val playableUrls = playableStreams.asSequence()
                .map { stream -> StreamUtil.decode(stream) }
                .filter { stream -> stream != null }
                .map { playableStream ->
                    when {
                        playableStream.contains(".asx") -> parseAsx(playableStream)
                        playableStream.contains(".pls") -> parsePls(playableStream)
                        playableStream.contains(".m3u") || playableStream.contains(".m3u8") -> parseM3u(playableStream)
                        else -> listOf(playableStream)
                    }
                }
                .flatten()
                .toList()

            // Parsers do not rethrow the exceptions they catch, so an empty list is possible when
            // every playlist fails.
            emitter.onSuccess(playableUrls)
        }
    }

    /**
     * A non-success status, a null body or a caught exception yields an empty list, so that stream
     * disappears from the output entirely.
     */
    private fun parseAsx(stream: String): List<String> {
        val result = mutableListOf<String>()
        val request = Request.Builder()
            .url(stream)
            .build()
        var response: Response? = null
        try {
            response = httpClient.newCall(request).execute()

            when {
                !response.isSuccessful -> Log.e(TAG, "Something went wrong stream url data! Status code ${response.code()}")
                else -> when (val inputStream = response.body()?.byteStream()) {
                    null -> Unit
                    else -> {
                        val playlist = Util.getStringFromInputStream(inputStream)

                        // The lazy group stops at the first closing quote, so each href attribute
                        // yields its own match even when several sit on one line, in any case.
                        val pattern = Pattern.compile("""href\s*=\s*"(.+?)"""", Pattern.CASE_INSENSITIVE)
                        val matcher = pattern.matcher(playlist)
                        while (matcher.find()) {
                            val url = matcher.group(1)
                            if (url != "") {
                                result.add(url)
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Error handling ASX stream, message ${exception.message}")
        } finally {
            // Closing in finally releases the connection even when reading threw.
            response?.close()
        }

        return result
    }

    /**
     * Collects every line that contains "http", in file order, and returns an empty list on
     * failure just as parseAsx does.
     */
    private fun parsePls(stream: String): List<String> {
        val result = mutableListOf<String>()
        val request = Request.Builder()
            .url(stream)
            .build()
        var response: Response? = null
        try {
            response = httpClient.newCall(request).execute()
            when {
                !response.isSuccessful -> Log.e(TAG, "Something went wrong stream url data! Status code ${response.code()}")
                else -> when (val inputStream = response.body()?.byteStream()) {
                    null -> Unit
                    else -> {
                        val reader = BufferedReader(InputStreamReader(inputStream))
                        var thisLine: String? = ""
                        while (thisLine != null) {
                            thisLine = reader.readLine()

                            if (thisLine != null) {
                                // The predicate strips leading and trailing spaces and control
                                // characters alike.
                                val trimLine = thisLine.trim { it <= ' ' }
                                if (trimLine.contains("http")) {
                                    val index = trimLine.indexOf("http")
                                    val url = trimLine.substring(index)
                                    result.add(url)
                                }
                            }
                        }

                        // This close runs only on the normal path; if an exception occurs earlier,
                        // the body is released by response.close in finally.
                        reader.close()
                    }
                }
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Error handling PLS stream, message ${exception.message}")
        } finally {
            response?.close()
        }
        return result
    }

    private fun parseM3u(stream: String): List<String> {
        val result = mutableListOf<String>()
        // The playlist URL itself is added first and kept even if the fetch fails, so an
        // unreachable M3U still resolves to itself; a playlist with two entries yields three URLs,
        // with the original first.
        result.add(stream)

        val request = Request.Builder()
            .url(stream)
            .build()
        var response: Response? = null
        try {
            response = httpClient.newCall(request).execute()
            when {
                !response.isSuccessful -> Log.e(TAG, "Something went wrong stream url data! Status code ${response.code()}")
                else -> when (val inputStream = response.body()?.byteStream()) {
                    null -> Unit
                    else -> {
                        val reader = BufferedReader(InputStreamReader(inputStream))
                        var thisLine: String? = ""
                        while (thisLine != null) {
                            thisLine = reader.readLine()

                            if (thisLine != null) {
                                // Every line is kept after trimming, except blank lines and
                                // comments such as #EXTM3U and #EXTINF.
                                val url = thisLine.trim { it <= ' ' }
                                if (url.isNotEmpty() && !url.startsWith("#")) result.add(url)
                            }
                        }

                        reader.close()
                    }
                }
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Error handling M3U stream, message ${exception.message}")
        } finally {
            response?.close()
        }
        return result
    }

    companion object {
        /**
         * Log tag shared by all three parsers.
         */
        private val TAG = StreamSolver::class.java.simpleName
    }
}
