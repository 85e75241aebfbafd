/*
 * Adds a path to an existing custom album. It saves a rebuilt album with the extended list, then
 * shows a toast for success or failure.
 */
package com.sollavex.multimedia.image

import android.widget.Toast
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

internal suspend fun ViewPagerActivity.addPathToAlbum(album: CustomAlbum, path: String) {
    // Appends to a copy of the list, so the passed album is untouched. Duplicates are not checked.
    val updated = CustomAlbum(album.name, (album.photoUris.toMutableList().apply { add(path) }))
    val added = CustomAlbumsManager.updateAlbum(this, updated)
    Toast.makeText(
        this,
        if (added) getString(R.string.added_to_album, album.name) else getString(R.string.error_action_not_completed),
        Toast.LENGTH_SHORT
    ).show()
}
