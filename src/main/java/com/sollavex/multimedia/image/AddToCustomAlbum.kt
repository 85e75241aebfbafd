package com.sollavex.multimedia.image

import android.widget.Toast
import com.sollavex.multimedia.image.entities.CustomAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PhotoGridActivity.addToCustomAlbum(album: CustomAlbum, filePaths: List<String>) {
    // Show progress dialog
    showProgressDialog(getString(R.string.message_adding_to_album))

    // Add photos on a background thread
    val added = withContext(Dispatchers.IO) {
        addPathsToAlbum(album, filePaths)
    }

    hideProgressDialog()

    // Show result message: an update that returned false saved nothing.
    Toast.makeText(this, if (added) getString(R.string.added_to_album, album.name) else getString(R.string.error_action_not_completed), Toast.LENGTH_SHORT).show()
}

/**
 * Shows a progress dialog, creates the album with the paths off the main thread, then confirms with
 * a toast once the work returns, or says it failed.
 */
internal suspend fun PhotoGridActivity.addToCustomAlbum(albumName: String, filePaths: List<String>) {
    this.showProgressDialog(this.getString(R.string.message_creating_album))
    val added = withContext(Dispatchers.IO) {
        createAlbumWithPaths(albumName, filePaths)
    }
    this.hideProgressDialog()

    Toast.makeText(this, if (added) getString(R.string.added_to_album, albumName) else getString(R.string.error_action_not_completed), Toast.LENGTH_SHORT).show()
}
