/*
 * Produces the edited bitmap by filtering mCurrentBitmap with mCurrentFilter, then replaying
 * mEditActions in order. Each step feeds the next. The result is null if no current bitmap exists.
 */
package com.sollavex.multimedia.image

import android.graphics.Bitmap

import com.sollavex.multimedia.image.views.ImageUtils

internal fun ViewPagerActivity.processEditActionResult(): Bitmap? {
    return mCurrentBitmap?.let { basisBitmap ->
        var bitmap = ImageUtils.processBitmapUsingFilter(basisBitmap, mCurrentFilter, false)
        for (action in mEditActions) {
            bitmap = ImageUtils.applyEditAction(bitmap, action, false)
        }
        bitmap
    }
}
