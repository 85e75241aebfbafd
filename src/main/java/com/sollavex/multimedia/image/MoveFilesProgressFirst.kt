/*
 * Sets the progress dialog to i + 1, so index 0 shows 1; it does nothing without a dialog.
 */
package com.sollavex.multimedia.image

/**
 * 显示文件移动进度
 */
internal class MoveFilesProgressFirst(private val activity: PhotoGridActivity, private val i: Int) {
    suspend operator fun invoke() {
        activity.mProgressDialog?.progress = i + 1
    }
}
