package com.sollavex.multimedia.image

import android.widget.Toast
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

internal suspend fun ViewPagerActivity.createAlbumWithPath(albumName: String, path: String) {
    // Creates a new album holding only this one path, named by the caller.
    CustomAlbumsManager.addAlbum(this, CustomAlbum(albumName, listOf(path)))
    Toast.makeText(
        this,
        getString(R.string.added_to_album, albumName),
        Toast.LENGTH_SHORT
    ).show()
}
