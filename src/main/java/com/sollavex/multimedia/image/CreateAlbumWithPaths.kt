/*
 * Creates a new album holding the given paths in order and returns the Boolean that addAlbum
 * reports.
 */
package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

internal suspend fun PhotoGridActivity.createAlbumWithPaths(albumName: String, filePaths: List<String>): Boolean {
    val album = CustomAlbum(albumName, filePaths)
    return CustomAlbumsManager.addAlbum(this, album)
}
