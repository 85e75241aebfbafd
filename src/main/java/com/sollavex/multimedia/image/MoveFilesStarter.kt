/*
 * Starts moving into mSelectMoveDir, throwing if that is null.
 */
package com.sollavex.multimedia.image

/**
 * 启动文件移动
 */
internal class MoveFilesStarter(private val activity: PhotoGridActivity) {
    suspend operator fun invoke() {
        activity.moveFiles(activity.mSelectMoveDir!!)
    }
}
