package com.sollavex.multimedia.image

import android.widget.Toast
import com.sollavex.multimedia.image.entities.CustomAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PhotoGridActivity.addToCustomAlbum(album: CustomAlbum, filePaths: List<String>) {
    // Show progress dialog
    showProgressDialog(getString(R.string.message_adding_to_album))

    // Add photos on a background thread
    withContext(Dispatchers.IO) {
        // The Boolean result is ignored here.
        addPathsToAlbum(album, filePaths)
    }

    // The dialog is hidden and the success toast shown even if the update returned false.
    hideProgressDialog()

    // Show result message
    Toast.makeText(this, getString(R.string.added_to_album, album.name), Toast.LENGTH_SHORT).show()
}

/**
 * Shows a progress dialog, creates the album with the paths off the main thread, then confirms with
 * a toast once the work returns.
 */
internal suspend fun PhotoGridActivity.addToCustomAlbum(albumName: String, filePaths: List<String>) {
    this.showProgressDialog(this.getString(R.string.message_creating_album))
    withContext(Dispatchers.IO) {
        createAlbumWithPaths(albumName, filePaths)
    }
    this.hideProgressDialog()

    Toast.makeText(this, getString(R.string.added_to_album, albumName), Toast.LENGTH_SHORT).show()
}
