/*
 * Reacts to a delete request's count: above zero it calls refreshAfterDelete, otherwise it shows a
 * long failure toast.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

internal fun ViewPagerActivity.showDeleteRequestOutcome(result: Int) {
    if (result > 0) {
        refreshAfterDelete()
    } else {
        Toast.makeText(this, R.string.message_file_cannot_deleted, Toast.LENGTH_LONG).show()
    }
}
