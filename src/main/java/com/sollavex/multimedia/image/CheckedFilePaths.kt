/*
 * Turns each checked media id into its file path by querying the video or image store, one query
 * per id, and skips ids with no matching row.
 */
package com.sollavex.multimedia.image

import android.provider.MediaStore

private fun PhotoGridActivity.checkedFilePaths(): List<String> {
    val filePaths = mutableListOf<String>()
    for (id in mChecked) {
        // type 1 means the grid shows videos
        val contentUri = if (type == 1) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Only the DATA column is asked for, so column 0 holds the path; a null cursor or empty
        // result adds nothing, so the list can be shorter than mChecked.
        val cursor = contentResolver.query(contentUri, arrayOf(MediaStore.MediaColumns.DATA), "_id=?", arrayOf(id.toString()), null)
        cursor?.let {
            if (cursor.moveToFirst()) {
                val filePath = cursor.getString(0)
                filePaths.add(filePath)
            }
            cursor.close()
        }
    }
    return filePaths
}
