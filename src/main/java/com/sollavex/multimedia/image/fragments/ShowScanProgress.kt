package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.R

import kotlin.jvm.internal.Ref

/**
 * Update UI to show scanning progress
 */
private fun MemoriesFragment.showScanProgress(processedMedia: Ref.IntRef, totalMediaToProcess: Int) {
    // Reads the shared counter's current value, so callers must increment it before calling.
    scanningProgressBar.progress = processedMedia.element
    scanningStatusText.text = getString(
        R.string.scanning_progress,
        processedMedia.element,
        totalMediaToProcess
    )
}
