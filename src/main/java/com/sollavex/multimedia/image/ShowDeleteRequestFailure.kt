/*
 * Shows a long toast telling the user the file could not be deleted.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

internal fun ViewPagerActivity.showDeleteRequestFailure() {
    Toast.makeText(this, R.string.message_file_cannot_deleted, Toast.LENGTH_LONG).show()
}
