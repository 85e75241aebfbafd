/*
 * Starts copying into mSelectCopyDir, throwing if that is null.
 */
package com.sollavex.multimedia.image

/**
 * 启动文件复制
 */
internal class CopyFilesStarter(private val activity: PhotoGridActivity) {
    suspend operator fun invoke() {
        activity.copyFiles(activity.mSelectCopyDir!!)
    }
}
