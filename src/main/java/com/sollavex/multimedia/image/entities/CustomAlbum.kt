/*
 * Holds a named album of photo URI strings with its creation time and lets it travel through a
 * Parcel. writeToParcel writes the name, the list and the time in epoch millis, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.sollavex.multimedia.image.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class CustomAlbum(
    val name: String,
    val photoUris: List<String>, // 存储照片的URI字符串
    val createdAt: Date = Date()
) : Parcelable {
    
    /**
     * A missing name or list is read back as an empty value rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList(),
        Date(parcel.readLong())
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeStringList(photoUris)
        parcel.writeLong(createdAt.time)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<CustomAlbum> {
        override fun createFromParcel(parcel: Parcel): CustomAlbum = CustomAlbum(parcel)
        override fun newArray(size: Int): Array<CustomAlbum?> = arrayOfNulls(size)
    }
}
