/*
 * Shows a short toast with the delete-failure message and leaves selection, dialog and action mode
 * untouched.
 */
package com.sollavex.multimedia.image

import android.widget.Toast

/**
 * 删除文件错误提示
 */
internal class DeleteFilesErrorToast(private val activity: PhotoGridActivity) {
    suspend operator fun invoke() {
        Toast.makeText(activity, activity.getString(R.string.error_deleting_files), Toast.LENGTH_SHORT).show()
    }
}
