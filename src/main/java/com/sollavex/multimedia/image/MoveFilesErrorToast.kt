/*
 * Shows a short toast with the move-failure message, changing no selection, dialog or action mode.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

/**
 * 移动文件错误提示
 */
internal class MoveFilesErrorToast(private val activity: PhotoGridActivity) {
    suspend operator fun invoke() {
        Toast.makeText(activity, activity.getString(R.string.error_moving_files), Toast.LENGTH_SHORT).show()
    }
}
