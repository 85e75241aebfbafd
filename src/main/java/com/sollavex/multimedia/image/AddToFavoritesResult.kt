/*
 * Closes the progress dialog and toasts the favorites outcome: a counted message when anything
 * succeeded, otherwise an error.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

class AddToFavoritesResult(
    private val activity: PhotoGridActivity,
    private val successCount: Int,
    private val totalCount: Int
) {
    operator fun invoke() {
        activity.hideProgressDialog()

        // Any success, for example 3 of 5, gets the formatted count message; zero gets the error.
        if (successCount > 0) {
            val message = activity.getString(R.string.message_files_added_to_favorites,
                successCount, totalCount)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, R.string.error_adding_to_favorites, Toast.LENGTH_SHORT).show()
        }
    }
}
