/*
 * Handles a delete count: a positive result refreshes through refreshAfterDelete, while zero or a
 * negative value shows a long failure toast.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

internal fun ViewPagerActivity.showDeleteOutcome(result: Int) {
    if (result > 0) {
        refreshAfterDelete()
    } else {
        Toast.makeText(this, R.string.message_file_cannot_deleted, Toast.LENGTH_LONG).show()
    }
}
