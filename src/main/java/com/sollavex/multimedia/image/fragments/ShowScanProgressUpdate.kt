package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.R

/**
 * Update UI to show scanning progress
 */
private fun MemoriesFragment.showScanProgressUpdate(processedMedia: Int, totalMediaToProcess: Int) {
    // Same update as showScanProgress; the bar and text both show the processed count out of the
    // total.
    scanningProgressBar.progress = processedMedia
    scanningStatusText.text = getString(
        R.string.scanning_progress,
        processedMedia,
        totalMediaToProcess
    )
}
