package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

/**
 * Suspends while CustomAlbumsManager reads the album named albumName.
 */
private suspend fun PhotoGridActivity.loadAlbum(albumName: String): CustomAlbum {
    return CustomAlbumsManager.getAlbum(this, albumName)
}
