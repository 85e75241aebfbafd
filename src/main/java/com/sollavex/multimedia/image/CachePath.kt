/*
 * Passes the bitmap to saveToCache and returns its nullable path.
 */
package com.sollavex.multimedia.image

import android.graphics.Bitmap

internal suspend fun ViewPagerActivity.cachePath(bitmap: Bitmap): String? = saveToCache(bitmap)
