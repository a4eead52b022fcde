/*
 * Holds one stream of a radio, with its url, a rank and a quality level, and parcels it for
 * Radio's typed stream list.
 */
package com.cylavel.coreradio.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * An instance of this class represents a radio stream.
 */
class RadioStream() : Parcelable{
    var url: String? = null
    var rank: Int = 0
    /**
     * Radio.getStreamsByQuality orders streams by this value alone; rank is parcelled and compared
     * but plays no part in that order.
     */
    var quality: Int = 0

    /**
     * Reads url, rank and quality in writeToParcel's order, so the two must change together.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        rank = parcel.readInt()
        quality = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RadioStream

        if (url != other.url) return false
        if (rank != other.rank) return false
        if (quality != other.quality) return false

        return true
    }

    override fun hashCode(): Int {
        // A null url hashes to 0; rank and quality are folded in with the usual multiplier 31.
        var result = url?.hashCode() ?: 0
        result = 31 * result + rank
        result = 31 * result + quality
        return result
    }

    override fun toString(): String {
        return "RadioStream(url=$url, rank=$rank, quality=$quality)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(rank)
        parcel.writeInt(quality)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RadioStream> {
        override fun createFromParcel(parcel: Parcel): RadioStream {
            return RadioStream(parcel)
        }

        override fun newArray(size: Int): Array<RadioStream?> {
            return arrayOfNulls(size)
        }
    }
}
