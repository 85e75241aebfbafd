/*
 * Glide target for one pager page that shows the decoded bitmap in its PhotoView. On success it
 * hides the spinner and sets the bitmap. On failure it hides the spinner and logs the page
 * position and URI.
 */
package com.sollavex.multimedia.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import uk.co.senab.photoview.PhotoView

internal class PhotoPageTarget(
    private val spinner: ProgressBar,
    private val photoView: PhotoView,
    private val position: Int,
    private val imageUri: String?
) : CustomTarget<Bitmap?>() {
    /**
     * The spinner is hidden on both success and failure, so it does not stay visible after either
     * outcome.
     */
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap?>?) {
        spinner.visibility = View.GONE
        photoView.setImageBitmap(bitmap)
        Log.d("ViewPagerActivity", "Successfully loaded image at position $position")
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // The base class handling runs first, then the spinner is hidden and the error is logged.
        super.onLoadFailed(errorDrawable)
        spinner.visibility = View.GONE
        Log.e("ViewPagerActivity", "Failed to load image at position $position: " + imageUri)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Not needed
    }
}
