/*
 * Re-renders the current photo from its file with the selected filter, EXIF rotation and recorded
 * edits, then saves it. A missing path returns null, and any exception is logged and returns null.
 */
package com.sollavex.multimedia.image

import android.util.Log
import com.lightbox.android.photoprocessing.PhotoProcessing
import com.lightbox.android.photoprocessing.utils.MediaUtils

internal suspend fun ViewPagerActivity.savePath(): String? {
    val path = mCurrentFilePath ?: return null
    return try {
        PhotoProcessing.nativeLoadResizedBitmap(path, 2097152)
        var bitmap = PhotoProcessing.filterPhoto(null, mCurrentFilter.id)
        bitmap = PhotoProcessing.rotate(bitmap, MediaUtils.getExifOrientation(path))
        // Edits are replayed in list order, each applied to the previous result.
        for (i in mEditActions) {
            bitmap = PhotoProcessing.applyEditAction(bitmap, i)
        }
        savePhotoToFile(bitmap)
    } catch (e: Exception) {
        Log.e("ViewPagerActivity", "Error saving photo", e)
        null
    }
}
