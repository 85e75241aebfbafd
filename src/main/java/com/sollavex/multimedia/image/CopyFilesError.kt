/*
 * Shows a short toast built from the copy-failure string resource, leaving other activity state
 * untouched.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

class CopyFilesError(
    private val activity: PhotoGridActivity
) {
    operator fun invoke() {
        Toast.makeText(
            activity,
            activity.getString(R.string.error_copying_files),
            Toast.LENGTH_SHORT
        ).show()
    }
}
