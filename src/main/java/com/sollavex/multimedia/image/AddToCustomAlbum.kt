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
