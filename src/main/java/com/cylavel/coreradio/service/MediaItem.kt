/*
 * A Parcelable record of one media entry: id, type, title, description, URLs, an optional image
 * and two optional pending intents. It can be passed inside Bundles and Intents. equals and
 * hashCode both cover all eight properties. writeToParcel and CREATOR must keep the same field
 * order, or reading a parcel picks up the wrong values.
 */
package com.cylavel.coreradio.service

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable

class MediaItem(
    val id: Long,
    val type: MediaType,
    val title: String,
    val description: String,
    val urls: List<String>,
    val image: String?,
    val actionPendingIntent: PendingIntent?,
    val sharePendingIntent: PendingIntent?
) : Parcelable {

    /**
     * Returning 0 declares no special objects, such as file descriptors, among the written fields.
     */
    override fun describeContents() = 0

    /**
     * Two items are equal only if all eight properties match. urls compares element by element in
     * order, and the pending intents use their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaItem) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (urls != other.urls) return false
        if (image != other.image) return false
        if (actionPendingIntent != other.actionPendingIntent) return false
        if (sharePendingIntent != other.sharePendingIntent) return false

        return true
    }

    /**
     * Combines the same properties as equals, multiplying by 31 at each step; a null nullable adds
     * 0, so equal items always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + urls.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (actionPendingIntent?.hashCode() ?: 0)
        result = 31 * result + (sharePendingIntent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MediaItem(" +
                "id=" + id + ", " +
                "type=" + type + ", " +
                "title=" + title + ", " +
                "description=" + description + ", " +
                "urls=" + urls + ", " +
                "image=" + image + ", " +
                "actionPendingIntent=" + actionPendingIntent + ", " +
                "sharePendingIntent=" + sharePendingIntent + ")"
    }

    /**
     * Writes id, type name, title, description, urls and image, then each pending intent behind an
     * int presence flag; CREATOR reads back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // The enum is stored by name and read back with valueOf, which throws for a name the
        // reading side does not know.
        dest.writeString(type.name)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeStringList(urls)
        dest.writeString(image)
        // A present intent writes 1 followed by its contents; a null one writes only 0, so an item
        // with neither intent ends with two zero ints.
        actionPendingIntent?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
        sharePendingIntent?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaItem> {
            // The !! reads require non-null type, title, description and urls in the parcel,
            // otherwise a NullPointerException is thrown; only image and the intents may be null.
            override fun createFromParcel(source: Parcel): MediaItem = MediaItem(
                source.readLong(),
                MediaType.valueOf(source.readString()!!),
                source.readString()!!,
                source.readString()!!,
                source.createStringArrayList()!!,
                source.readString(),
                if (source.readInt() != 0) PendingIntent.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) PendingIntent.CREATOR.createFromParcel(source) else null
            )

            override fun newArray(size: Int): Array<MediaItem?> = arrayOfNulls(size)
        }
    }
}
