package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.R

import kotlin.jvm.internal.Ref

/**
 * Update UI to show scanning progress
 */
private fun MemoriesFragment.showScanProgressUpdate(processedMedia: Ref.IntRef, totalMediaToProcess: Int) {
    // Same update as showScanProgress; the bar and text both show the counter's current value out
    // of the total.
    scanningProgressBar.progress = processedMedia.element
    scanningStatusText.text = getString(
        R.string.scanning_progress,
        processedMedia.element,
        totalMediaToProcess
    )
}
