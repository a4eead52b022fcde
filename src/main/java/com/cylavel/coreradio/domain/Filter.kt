package com.cylavel.coreradio.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * An instance of this class represents a genre or a city with its number of radios.
 */
class Filter() : Parcelable {
    var id: Long = 0
    var name: String = ""
    var amountOfRadios: Long = 0

    /**
     * The read order must match writeToParcel: id, name, then amountOfRadios.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString() ?: ""
        amountOfRadios = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeLong(amountOfRadios)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Filter> {
        override fun createFromParcel(parcel: Parcel): Filter {
            return Filter(parcel)
        }

        override fun newArray(size: Int): Array<Filter?> {
            return arrayOfNulls(size)
        }
    }
}
