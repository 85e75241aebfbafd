/*
 * Finishes a move run by clearing the selection, hiding the progress dialog and ending the action
 * mode before reporting.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

/**
 * 移动文件结果提示
 */
internal class MoveFilesResultToast(
    private val activity: PhotoGridActivity,
    private val successCount: Int,
    private val totalCount: Int
) {
    suspend operator fun invoke() {
        activity.mChecked.clear()
        activity.hideProgressDialog()
        activity.mMode?.finish()

        // With zero successes no toast is shown at all; 2 of 4 moved shows the message with 2 and
        // 4.
        if (successCount > 0) {
            val msg = activity.getString(
                R.string.message_files_moved,
                successCount,
                totalCount
            )
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
