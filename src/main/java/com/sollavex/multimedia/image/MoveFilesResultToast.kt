package com.sollavex.multimedia.image

import android.widget.Toast
import kotlin.jvm.internal.Ref

/**
 * 移动文件结果提示
 */
internal class MoveFilesResultToast(
    private val activity: PhotoGridActivity,
    private val successCount: Ref.IntRef,
    private val totalCount: Int
) {
    suspend operator fun invoke() {
        activity.mChecked.clear()
        activity.hideProgressDialog()
        activity.mMode?.finish()

        // No toast is shown when zero files moved; failures are reported separately.
        if (successCount.element > 0) {
            val msg = activity.getString(
                R.string.message_files_moved,
                successCount.element,
                totalCount
            )
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
