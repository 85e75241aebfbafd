/*
 * Waits until the ad view is laid out with a nonzero height, hands that height to the activity,
 * then unregisters itself.
 */
package com.sollavex.multimedia.image

import android.view.View
import android.view.ViewTreeObserver

class AdLayoutListener(
    private val adLayout: View,
    private val activity: PhotoGridActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val height = adLayout.height
        if (height > 0) {
            activity.adjustRecyclerViewForAd(height)
            // Removal happens only after a nonzero height, so zero-height passes leave it waiting.
            adLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
