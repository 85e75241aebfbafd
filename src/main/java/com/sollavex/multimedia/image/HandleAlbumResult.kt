/*
 * Refreshes the grid after an album change, rebuilding the cursor for a custom album or requerying
 * it otherwise, with UI work on the main dispatcher.
 */
package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_CUSTOM_ALBUM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PhotoGridActivity.handleAlbumResult() {
    if (type == TYPE_CUSTOM_ALBUM) {
        // Without a name, or when getAlbum finds no album, the cursor is left unchanged.
        val name = albumName ?: return
        val album = CustomAlbumsManager.getAlbum(this, name)

        album?.let {
            withContext(Dispatchers.Main) { updateAlbumCursor(it) }
        }
    } else {
        withContext(Dispatchers.Main) { requeryCursor() }
    }
}
