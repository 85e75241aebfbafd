/*
 * Fetches the custom album named albName from CustomAlbumsManager, passing the activity along, and
 * returns it as given, possibly null.
 */
package com.sollavex.multimedia.image

import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager

/**
 * 加载自定义相册
 */
internal class AlbumLoader(
    private val activity: PhotoGridActivity,
    private val albName: String
) {
    suspend operator fun invoke(): CustomAlbum? {
        return CustomAlbumsManager.getAlbum(activity, albName)
    }
}
