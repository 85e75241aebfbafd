package com.sollavex.multimedia.image.fragments

import android.content.ContentUris
import android.location.Location
import android.provider.MediaStore
import android.util.Log

import com.sollavex.multimedia.image.fragments.MemoriesFragment.PhotoInfo
import com.sollavex.multimedia.image.utils.LocationExtractor

import java.util.Date

import kotlin.text.startsWith

/**
 * Process a single media item from MediaStore cursor.
 * Extracts location data and adds to photo groups if valid.
 */
private fun MemoriesFragment.processMediaItem(
    mimeType: String,
    id: Long,
    path: String,
    dateTaken: Long,
    photoGroups: MutableMap<String, MutableList<PhotoInfo>>
): PhotoInfo? {
    // Any exception while reading location or city is logged and the item is skipped by returning
    // null, so one bad file never stops the scan.
    try {
        // Build the content uri for the image or video
        val photoUri =
            if (mimeType.startsWith("image")) {
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            } else {
                // Every mime type not starting with "image" is treated as video, including
                // unexpected or empty types.
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            }
        
        // Check if fragment is still attached before doing operations that require context
        if (!isAdded) {
            Log.w("MemoriesFragment", "Fragment not attached, skipping location extraction for: $path")
            return null
        }
        
        // Read the GPS coordinates of the media item.
        val context = context
        // The context is read once into a local so the same non-null value is used for both
        // extraction calls below.
        if (context == null) {
            Log.w("MemoriesFragment", "Context is null, skipping location extraction for: $path")
            return null
        }
        val latLng = LocationExtractor.extractGpsCoordinates(context, photoUri.toString())

        // Items without GPS coordinates are never grouped and yield null.
        if (latLng != null) {
            // The Location provider name is left empty; only latitude and longitude are set.
            val loc = Location("")
            loc.latitude = latLng.first
            loc.longitude = latLng.second
            
            // Get city name - check fragment is still attached
            val city = if (isAdded) {
                // A detach after GPS extraction still keeps the item, filed under "Unknown
                // Location" instead of a looked-up city.
                LocationExtractor.getCityFromCoordinates(context, latLng)
            } else {
                Log.w("MemoriesFragment", "Fragment detached during city extraction for: $path")
                "Unknown Location"
            }
            
            val date = Date(dateTaken)
            val photoInfo = PhotoInfo(
                id,
                path,
                dateTaken,
                loc,
                mimeType
            )
            
            // Add to photo groups
            val photos = photoGroups.getOrPut(city) { mutableListOf() }
            // Items with the same city share one list, appended in cursor order; a new city key
            // starts an empty list.
            photos.add(photoInfo)
            
            Log.d("MemoriesFragment", "Found media with location: $path, city: $city")
            return photoInfo
        }
    } catch (e: Exception) {
        Log.e("MemoriesFragment", "Error processing media item: $path", e)
    }
    return null
}
