/*
 * Loads the app's bundled seed data. Each method opens one raw resource, parses the JSON array in
 * it with the injected Gson into a list of the matching JSON model class, and returns that list.
 * The methods share no state and can be called in any order, and each one reads and parses its
 * whole resource on every call.
 */
package com.cylavel.coreradio.data.json

import android.content.Context

import com.cylavel.coreradio.R
import com.cylavel.coreradio.data.json.podcasts.JSONPodcast
import com.cylavel.coreradio.data.json.radios.JSONCity
import com.cylavel.coreradio.data.json.radios.JSONGenre
import com.cylavel.coreradio.data.json.radios.JSONRadio

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.InputStreamReader

class JSONRepository(
    val context: Context,
    val gson: Gson
) {
    /**
     * The anonymous TypeToken subclass keeps the List element type available at runtime, which a
     * plain class literal would lose to erasure. Malformed JSON makes Gson throw rather than
     * return a partial list.
     */
    fun getCities(): List<JSONCity> {
        val inputStream = context.resources.openRawResource(R.raw.city)
        val reader = BufferedReader(
            InputStreamReader(
                inputStream)
        )
        // use closes the reader, and through it the resource stream, whether parsing succeeds or
        // throws.
        return reader.use { gson.fromJson(
            reader,
            object : TypeToken<List<JSONCity>>() {}.type
        ) }
    }

    fun getGenres(): List<JSONGenre> {
        val inputStream = context.resources.openRawResource(R.raw.genre)
        val reader = BufferedReader(InputStreamReader(inputStream))

        return reader.use { gson.fromJson(
            reader,
            object : TypeToken<List<JSONGenre>>() {}.type
        ) }
    }

    fun getPodcasts(): List<JSONPodcast> {
        val inputStream = context.resources.openRawResource(R.raw.podcast)
        val reader = BufferedReader(InputStreamReader(inputStream))

        return reader.use { gson.fromJson(
            reader,
            object : TypeToken<List<JSONPodcast>>() {}.type
        ) }
    }

    fun getRadios(): List<JSONRadio> {
        val inputStream = context.resources.openRawResource(R.raw.data)
        val reader = BufferedReader(InputStreamReader(inputStream))

        return reader.use { gson.fromJson(
            reader,
            object : TypeToken<List<JSONRadio>>() {}.type
        ) }
    }
}
