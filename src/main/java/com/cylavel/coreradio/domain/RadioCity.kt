/*
 * Holds one city entry of a radio, with an id, a name and a frequency string, and parcels it for
 * Radio's typed city list.
 */
package com.cylavel.coreradio.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * An instance of this class represents a radio city.
 */
class RadioCity() : Parcelable {
    var id: Long = 0
    var name: String? = null
    var frequency: String? = null

    /**
     * Reads id, name and frequency in the order writeToParcel writes them; changing only one side
     * shifts every later field of the enclosing Radio parcel.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        frequency = parcel.readString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RadioCity

        if (id != other.id) return false
        if (name != other.name) return false
        if (frequency != other.frequency) return false

        return true
    }

    /**
     * A null name or frequency contributes 0, which matches equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (frequency?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RadioCity(id=$id, name=$name, frequency=$frequency)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(frequency)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Radio passes this CREATOR to readTypedList to rebuild its cities.
     */
    companion object CREATOR : Parcelable.Creator<RadioCity> {
        override fun createFromParcel(parcel: Parcel): RadioCity {
            return RadioCity(parcel)
        }

        override fun newArray(size: Int): Array<RadioCity?> {
            return arrayOfNulls(size)
        }
    }
}
