/*
 * Does the same name lookup as loadAlbum through the manager, and the returned album may be null.
 */
package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

internal suspend fun PhotoGridActivity.loadAlbumForResume(albumName: String): CustomAlbum? {
    return CustomAlbumsManager.getAlbum(this@loadAlbumForResume, albumName)
}
