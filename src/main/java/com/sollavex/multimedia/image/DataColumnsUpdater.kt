/*
 * Reads the "_data" and "_id" column positions from the activity's cursor, then refreshes the
 * adapter.
 */
package com.sollavex.multimedia.image

/**
 * 更新数据列索引和适配器
 */
internal class DataColumnsUpdater(private val activity: PhotoGridActivity) {
    suspend operator fun invoke() {
        // The cursor must be set before this runs; getColumnIndex gives -1 for a missing column.
        activity.mDataColumnIndex = activity.mCursor!!.getColumnIndex("_data")
        activity.mIdColumnIndex = activity.mCursor!!.getColumnIndex("_id")
        activity.mImageAdapter?.notifyDataSetChanged()
    }
}
