/*
 * Describes a typed group of photo URIs with a name, description, creation time and cover, and
 * lets it travel through a Parcel. The cover defaults to the first photo, or to null for an empty
 * list, and the adapter then shows its placeholder. The type is written by enum name and rebuilt
 * with valueOf.
 */
package com.sollavex.multimedia.image.entities

import android.os.Parcel
import android.os.Parcelable

data class MemoryGroup(
    val type: MemoryGroupType,
    val name: String,
    val photoUris: List<String>,
    val description: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val coverPhotoUri: String? = photoUris.firstOrNull()
) : Parcelable {
    
    constructor(parcel: Parcel) : this(
        MemoryGroupType.valueOf(parcel.readString() ?: "AUTO_GENERATED"),
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString()
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(name)
        parcel.writeStringList(photoUris)
        parcel.writeString(description)
        parcel.writeLong(createdAt)
        parcel.writeString(coverPhotoUri)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<MemoryGroup> {
        override fun createFromParcel(parcel: Parcel): MemoryGroup = MemoryGroup(parcel)
        override fun newArray(size: Int): Array<MemoryGroup?> = arrayOfNulls(size)
    }
}
