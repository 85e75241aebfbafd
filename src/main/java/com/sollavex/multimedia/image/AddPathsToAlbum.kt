/*
 * Appends paths to an existing album and saves the result, returning whatever updateAlbum reports.
 */
package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

internal suspend fun PhotoGridActivity.addPathsToAlbum(album: CustomAlbum, filePaths: List<String>): Boolean {
    // The list is copied first, so the passed album's list is not changed, and duplicate paths are
    // kept.
    val newUris = album.photoUris.toMutableList().apply { addAll(filePaths) }
    val updatedAlbum = CustomAlbum(album.name, newUris)
    return CustomAlbumsManager.updateAlbum(this, updatedAlbum)
}
