/*
 * Fetches a saved custom album by name from the manager, and the result may be null.
 */
package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

internal suspend fun PhotoGridActivity.loadAlbum(albumName: String): CustomAlbum? {
    return CustomAlbumsManager.getAlbum(this@loadAlbum, albumName)
}
