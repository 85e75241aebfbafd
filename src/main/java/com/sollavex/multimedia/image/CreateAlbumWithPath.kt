/*
 * Creates a new custom album containing only the given path. It then shows a toast naming the
 * album on success, or a generic error otherwise.
 */
package com.sollavex.multimedia.image

import android.widget.Toast
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

internal suspend fun ViewPagerActivity.createAlbumWithPath(albumName: String, path: String) {
    val added = CustomAlbumsManager.addAlbum(this, CustomAlbum(albumName, listOf(path)))
    Toast.makeText(
        this,
        if (added) getString(R.string.added_to_album, albumName) else getString(R.string.error_action_not_completed),
        Toast.LENGTH_SHORT
    ).show()
}
