/*
 * Closes the progress dialog and launches the pending intent's sender so the system can handle the
 * delete request, with the result returned to the activity under request code 3.
 */
package com.sollavex.multimedia.image

import android.app.PendingIntent

class DeleteFilesIntent(
    private val activity: PhotoGridActivity,
    private val pendingIntent: PendingIntent
) {
    operator fun invoke() {
        activity.hideProgressDialog()
        // Hand the pending delete request over to the system
        val intentSender = pendingIntent.intentSender
        activity.startIntentSenderForResult(intentSender, REQUEST_CODE_DELETE_APP_ASK, null, 0, 0, 0)
    }

    companion object {
        private const val REQUEST_CODE_DELETE_APP_ASK = 3
    }
}
