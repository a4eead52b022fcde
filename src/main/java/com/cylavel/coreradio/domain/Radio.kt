/*
 * Holds one radio station's data, with its genre ids, cities and streams, and passes it between
 * components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. The nested RadioCity and RadioStream lists go through their own
 * CREATOR objects. equals and hashCode cover all nine fields, including list order.
 * getStreamsByQuality sorts the stream list in place before it returns urls, and three nested
 * comparators order stations by name or by play count.
 */
package com.cylavel.coreradio.domain

import android.os.Parcel
import android.os.Parcelable

import com.cylavel.coreradio.Constants

/**
 * An instance of this class represents a radio.
 */
class Radio() : Parcelable {
    var id: Long = 0
    var name: String? = null
    var genres: MutableList<Long> = ArrayList()
    var cities: MutableList<RadioCity> = ArrayList()
    var streams: MutableList<RadioStream> = ArrayList()
    var imageUrl: String? = null
    var searchTerms: String? = null
    var isFavorite: Boolean = false
    var numPlayed: Int = 0

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        // The reads must match the order in writeToParcel; the lists are appended into the empty
        // ones the default constructor created.
        parcel.readList(genres, null)
        parcel.readTypedList(cities, RadioCity)
        parcel.readTypedList(streams, RadioStream)
        imageUrl = parcel.readString()
        searchTerms = parcel.readString()
        // The boolean travels as a byte, 1 for true and 0 for false.
        isFavorite = parcel.readByte().toInt() != 0
        numPlayed = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Radio

        if (id != other.id) return false
        if (name != other.name) return false
        if (genres != other.genres) return false
        if (cities != other.cities) return false
        // List equality is element-wise and order-sensitive, so sorting streams through
        // getStreamsByQuality can change whether two radios are equal.
        if (streams != other.streams) return false
        if (imageUrl != other.imageUrl) return false
        if (searchTerms != other.searchTerms) return false
        if (isFavorite != other.isFavorite) return false
        if (numPlayed != other.numPlayed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + genres.hashCode()
        result = 31 * result + cities.hashCode()
        result = 31 * result + streams.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (searchTerms?.hashCode() ?: 0)
        result = 31 * result + isFavorite.hashCode()
        result = 31 * result + numPlayed
        return result
    }

    override fun toString(): String {
        return "Radio(id=$id, name=$name, genres=$genres, cities=$cities, streams=$streams, imageUrl=$imageUrl, searchTerms=$searchTerms, isFavorite=$isFavorite, numPlayed=$numPlayed)"
    }

    /**
     * Returns the urls of the streams that have one, sorted by quality.
     *
     * @param quality The requested quality; 3 puts the highest quality first, any other value the lowest
     */
    fun getStreamsByQuality(quality: Int): List<String> {
        //order by quality
        streams.sortWith(object : Comparator<RadioStream> {
            override fun compare(lhs: RadioStream, rhs: RadioStream): Int {
                // Any quality other than STREAM_QUALITY_HIGH gives ascending order, so qualities
                // [2, 3, 1] become [1, 2, 3]; STREAM_QUALITY_HIGH takes the second branch and
                // gives [3, 2, 1]. The sort is stable, so streams of equal quality keep their
                // order, and it rewrites the radio's own list.
                return if (Constants.STREAM_QUALITY_HIGH != quality) {
                    if (lhs.quality >= rhs.quality) {
                        if (lhs.quality > rhs.quality) 1 else 0
                    } else -1
                } else if (lhs.quality <= rhs.quality) {
                    if (lhs.quality < rhs.quality) 1 else 0
                } else -1
            }
        })

        // Streams without a url are dropped after sorting, so the result may be shorter than
        // streams, or empty.
        return streams
            .filter { it.url != null }
            .map { it.url!! }
    }

    /**
     * Compares two radio stations by their name (ascending direction).
     */
    class NameComparatorAtoZ : Comparator<Radio> {
        override fun compare(lhs: Radio, rhs: Radio): Int {
            return if (lhs.name != null && rhs.name != null) {
                // compareTo is case-sensitive by character code, so "Zeta" sorts before "alpha"; a
                // null name on either side compares as equal.
                lhs.name!!.compareTo(rhs.name!!)
            } else 0
        }
    }

    /**
     * Compares two radio stations by their name (descending direction).
     */
    class NameComparatorZtoA : Comparator<Radio> {
        override fun compare(lhs: Radio, rhs: Radio): Int {
            return if (lhs.name != null && rhs.name != null) {
                rhs.name!!.compareTo(lhs.name!!)
            } else 0
        }
    }

    /**
     * Compares two radio stations by the number of times they have been played (most played first).
     */
    class NumPlayedComparator : Comparator<Radio> {
        override fun compare(lhs: Radio, rhs: Radio): Int {
            // Descending order: play counts 5 and 2 give -1, which puts the 5 first.
            if (lhs.numPlayed < rhs.numPlayed) return 1
            if (lhs.numPlayed == rhs.numPlayed) return 0
            return -1
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeList(genres)
        parcel.writeTypedList(cities)
        parcel.writeTypedList(streams)
        parcel.writeString(imageUrl)
        parcel.writeString(searchTerms)
        parcel.writeByte((if (isFavorite) 1 else 0).toByte())
        parcel.writeInt(numPlayed)
    }

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up when it
     * unparcels a Radio.
     */
    companion object CREATOR : Parcelable.Creator<Radio> {
        override fun createFromParcel(parcel: Parcel): Radio {
            return Radio(parcel)
        }

        override fun newArray(size: Int): Array<Radio?> {
            return arrayOfNulls(size)
        }
    }
}
