/*
 * Wraps the activity's suspending favorites call so it can be invoked like a function.
 */
package com.sollavex.multimedia.image

class AddToFavoritesCoroutine(
    private val activity: PhotoGridActivity
) {
    suspend operator fun invoke() = activity.addToFavorites()
}
