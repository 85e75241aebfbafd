/*
 * Wraps the activity's suspending delete call as an invocable object.
 */
package com.sollavex.multimedia.image

class DeleteFilesCoroutine(
    private val activity: PhotoGridActivity
) {
    suspend operator fun invoke() = activity.deleteFiles()
}
