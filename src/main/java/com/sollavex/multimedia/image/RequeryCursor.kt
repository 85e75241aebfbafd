/*
 * Reloads the current cursor's rows and tells the adapter to redraw the grid.
 */
package com.sollavex.multimedia.image

internal suspend fun PhotoGridActivity.requeryCursor() {
    mCursor?.requery()
    mImageAdapter?.notifyDataSetChanged()
}
