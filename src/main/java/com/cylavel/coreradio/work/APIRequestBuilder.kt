/*
 * Builds signed GET requests for the radio and podcast endpoints of the API. Both builders follow
 * the same steps: form the path from the app code, format the current time in two patterns, add a
 * random UUID, combine these into a payload whose layout comes from native code, sign it with a
 * javax.crypto Mac, and send the UUID and signature in an Authentication header together with the
 * last stored update time. The algorithm, key, date patterns and payload format all come from the
 * native library loaded by the companion object, so that library must load before any builder
 * runs.
 */
package com.cylavel.coreradio.work

import android.content.Context
import android.util.Base64
import com.cylavel.coreradio.R
import com.cylavel.coreradio.util.SyncPreferences
import okhttp3.Headers
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Encapsulate building the HTTP requests to the API
 */
class APIRequestBuilder(private val context: Context) {

    /**
     * These five values come from the native library loaded in the companion object; if a symbol
     * is absent, the call fails when it is made.
     */
    private external fun getSignAlgorithm(): String

    private external fun getSignKey(): String

    private external fun getPayloadPatternRequest(): String

    private external fun getPayloadPatternPayload(): String

    private external fun getPayloadFormat(): String

    /**
     * Computes a MAC over the UTF-8 bytes of the payload with the native key and algorithm and
     * returns it as Base64 with no line breaks, so it fits on one header line; Mac.getInstance
     * throws if the algorithm name is unknown.
     */
    private fun signPayload(payload: String): String {
        val algorithm = getSignAlgorithm()

        val signingKey = SecretKeySpec(getSignKey().toByteArray(Charsets.UTF_8), algorithm)
        val mac = Mac.getInstance(algorithm)
        mac.init(signingKey)

        val rawHmac = mac.doFinal(payload.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(rawHmac, Base64.NO_WRAP)
    }

    fun buildRadioRequest(): Request {
        val urlPath = String.format("/api/v3/radios/%s/%s", context.getString(R.string.api_app_code), "ANDROID")
        val url = context.getString(R.string.api_base_url) + urlPath
        val nowDate = Date()
        // The same Date is formatted twice so the Date header and the signed payload carry the
        // same instant.
        val dateRfc1123 = SimpleDateFormat(getPayloadPatternRequest(), Locale.US).format(nowDate)
        val dateFormattedForPayload = SimpleDateFormat(getPayloadPatternPayload(), Locale.US).format(nowDate)
        // A fresh UUID per request appears both inside the signed payload and before the colon in
        // the Authentication header.
        val uuid = UUID.randomUUID().toString()
        val payload = String.format(getPayloadFormat(), urlPath, dateFormattedForPayload, uuid)
        val signedPayload = signPayload(payload)

        val lastModifiedSeconds = SyncPreferences.getRadioUpdateTime(context)

        val headers = Headers.Builder()
                .add("Authentication", "$uuid:$signedPayload")
                .add("Content-Type", "application/json")
                .add("Date", dateRfc1123)
                .add("Location", "live")
                .add("Update-Time", lastModifiedSeconds.toString())
                .build()

        return Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()
    }

    /**
     * Same steps as buildRadioRequest, differing only in the path and in which stored update time
     * it sends.
     */
    fun buildPodcastRequest(): Request {
        val urlPath = String.format("/api/v1/podcasts/%s", context.getString(R.string.api_app_code))
        val url = context.getString(R.string.api_base_url) + urlPath
        val nowDate = Date()
        val dateRfc1123 = SimpleDateFormat(getPayloadPatternRequest(), Locale.US).format(nowDate)
        val dateFormattedForPayload = SimpleDateFormat(getPayloadPatternPayload(), Locale.US).format(nowDate)
        val uuid = UUID.randomUUID().toString()
        val payload = String.format(getPayloadFormat(), urlPath, dateFormattedForPayload, uuid)
        val signedPayload = signPayload(payload)

        // PodcastSyncWorker stores this value from each successful response's updateTime, so every
        // request reports the update time of the last saved podcast list.
        val lastModifiedSeconds = SyncPreferences.getPodcastUpdateTime(context)

        val headers = Headers.Builder()
                .add("Authentication", "$uuid:$signedPayload")
                .add("Content-Type", "application/json")
                .add("Date", dateRfc1123)
                .add("Location", "live")
                .add("Update-Time", lastModifiedSeconds.toString())
                .build()

        return Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build()
    }

    companion object {
        /**
         * Loads the native library once, when the class is first used; every external function
         * above depends on it.
         */
        init {
            System.loadLibrary("radio")
        }
    }
}
