/*
 * Reports mid-scan progress on both the progress bar and the status text.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.R

/**
 * Update UI to show scanning progress
 */
private fun MemoriesFragment.showScanProgress(processedMedia: Int, totalMediaToProcess: Int) {
    // The bar's maximum is set to the total by showScanStart, so processing 5 of 20 items fills a
    // quarter of it.
    scanningProgressBar.progress = processedMedia
    scanningStatusText.text = getString(
        R.string.scanning_progress,
        processedMedia,
        totalMediaToProcess
    )
}
