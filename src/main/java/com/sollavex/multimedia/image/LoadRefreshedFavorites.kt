/*
 * Fetches the favorites list again from FavoritesManager, suspending until it returns.
 */
package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.utils.FavoritesManager

internal suspend fun ViewPagerActivity.loadRefreshedFavorites(): List<String?> {
    return FavoritesManager.getFavorites(this)
}
