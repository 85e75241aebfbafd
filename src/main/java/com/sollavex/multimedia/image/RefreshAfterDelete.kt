/*
 * Updates the viewer after a photo is deleted. Without a custom album, or once the album is empty,
 * it reports success and closes. Otherwise it removes the current path, saves the album, and
 * rebuilds the cursor and pager from what remains.
 */
package com.sollavex.multimedia.image

import android.app.Activity
import android.os.Bundle
import android.provider.MediaStore
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import com.sollavex.multimedia.image.views.DataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ViewPagerActivity.refreshAfterDelete(extras: Bundle?) {
    val customAlbum = extras?.getParcelable<CustomAlbum>("custom_album")
    if (customAlbum == null) {
        setResult(Activity.RESULT_OK)
        finish()
        return
    }

    val remaining = customAlbum.photoUris.toMutableList()
    // remove drops only the first match, so a path listed twice stays once.
    mCurrentFilePath?.let { remaining.remove(it) }

    val updated = CustomAlbum(customAlbum.name, remaining, customAlbum.createdAt)
    CustomAlbumsManager.updateAlbum(this, updated)

    if (remaining.isEmpty()) {
        setResult(Activity.RESULT_OK)
        finish()
        return
    }

    val oldCursor = mCursor
    mCursor = DataUtils.createCustomAlbumCursor(this, remaining)
    // The old cursor is closed only after its replacement is assigned.
    oldCursor?.close()
    if (mCursor == null || mCursor!!.count == 0) {
        setResult(Activity.RESULT_OK)
        finish()
        return
    }

    mImageIdColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media._ID)
    mImagePathColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media.DATA)

    // Clamps the position into range: with 3 items left and position 3, it becomes 2.
    if (mCurrentPosition >= mCursor!!.count) {
        mCurrentPosition = mCursor!!.count - 1
    }
    if (mCurrentPosition < 0) {
        mCurrentPosition = 0
    }

    withContext(Dispatchers.Main) {
        mPagerAdapter = PhotoPagerAdapter(this@refreshAfterDelete)
        mViewPager.setAdapter(mPagerAdapter)
        mViewPager.setCurrentItem(mCurrentPosition)
        setResult(Activity.RESULT_OK)
    }
}
