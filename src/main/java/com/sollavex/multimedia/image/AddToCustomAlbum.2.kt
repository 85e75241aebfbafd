package com.sollavex.multimedia.image

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a progress dialog, copies the paths into the album off the main thread, then confirms with
 * a toast once the work returns.
 */
private suspend fun PhotoGridActivity.addToCustomAlbum(albumName: String, filePaths: List<String>) {
    this.showProgressDialog(this.getString(R.string.message_creating_album))
    withContext(Dispatchers.IO) {
        addFilesToCustomAlbum(albumName, filePaths, this@addToCustomAlbum)
    }
    this.hideProgressDialog()

    Toast.makeText(this, getString(R.string.added_to_album, albumName), Toast.LENGTH_SHORT).show()
}
