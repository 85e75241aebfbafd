/*
 * Finishes a delete run on Android versions before 13. It clears the selection, hides the progress
 * dialog and ends the action mode, then reports the result.
 */
package com.sollavex.multimedia.image

import android.os.Build
import android.widget.Toast

/**
 * 删除文件结果提示
 */
internal class DeleteFilesResultToast(
    private val activity: PhotoGridActivity,
    private val successCount: Int,
    private val totalCount: Int
) {
    suspend operator fun invoke() {
        // On TIRAMISU and newer the whole body is skipped, so nothing is cleared or shown here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            activity.mChecked.clear()
            activity.hideProgressDialog()
            activity.mMode?.finish()

            // Zero successes shows the generic error instead of "0 of N".
            if (successCount > 0) {
                // For example, 3 of 5 deleted fills the message with 3 and 5.
                val msg = activity.getString(
                    R.string.message_files_deleted,
                    successCount,
                    totalCount
                )
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity,
                    activity.getString(R.string.error_deleting_files),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
