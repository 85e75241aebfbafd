/*
 * Shows a zero-based delete index as one-based dialog progress, for example index 4 sets 5.
 */
package com.sollavex.multimedia.image

class DeleteFilesProgress(
    private val activity: PhotoGridActivity,
    private val index: Int
) {
    operator fun invoke() {
        activity.mProgressDialog?.setProgress(index + 1)
    }
}
