/*
 * Ends a copy run: clears the checked selection, closes the dialog and action mode, then toasts
 * the count if anything was copied.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

class CopyFilesResult(
    private val activity: PhotoGridActivity,
    private val successCount: Int,
    private val totalCount: Int
) {
    operator fun invoke() {
        activity.mChecked.clear()
        activity.hideProgressDialog()
        activity.mMode?.finish()

        // With zero successes no toast appears.
        if (successCount > 0) {
            val message = activity.getString(
                R.string.message_files_copied,
                successCount,
                totalCount
            )
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
