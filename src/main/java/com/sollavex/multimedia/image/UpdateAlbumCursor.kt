/*
 * Replaces the grid's cursor with one built from the album's entries, and stores the data and ID
 * column positions before redrawing.
 */
package com.sollavex.multimedia.image

import android.provider.MediaStore
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.views.DataUtils

internal suspend fun PhotoGridActivity.updateAlbumCursor(album: CustomAlbum) {
    mCursor = DataUtils.createCustomAlbumCursor(this@updateAlbumCursor, album.photoUris)
    mCursor?.let {
        // getColumnIndex returns -1 when the cursor lacks the column.
        mDataColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
        mIdColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns._ID)
        mImageAdapter?.notifyDataSetChanged()
    }
}
