/*
 * Describes one memory with an id, title, description, optional URI, date, photo list, and
 * optional city and month. It can cross a Parcel or Java serialization. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, with the date carried as epoch
 * millis, so adding a field means editing both at the same position.
 */
package com.sollavex.multimedia.image.entities

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Date

data class Memory(
    val id: Long,
    val title: String,
    val description: String,
    val uri: String?,
    val date: Date,
    val photos: List<String>,
    val city: String? = null,
    val month: String? = null
) : Parcelable, Serializable {
    
    /**
     * A null title or description becomes an empty string, while uri, city and month keep null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        Date(parcel.readLong()),
        parcel.createStringArrayList() ?: emptyList(),
        parcel.readString(),
        parcel.readString()
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(uri)
        parcel.writeLong(date.time)
        parcel.writeStringList(photos)
        parcel.writeString(city)
        parcel.writeString(month)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<Memory> {
        override fun createFromParcel(parcel: Parcel): Memory = Memory(parcel)
        override fun newArray(size: Int): Array<Memory?> = arrayOfNulls(size)
        
        // 序列化版本ID
        private const val serialVersionUID = 1L
    }
}
