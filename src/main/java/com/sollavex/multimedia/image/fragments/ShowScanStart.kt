package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.R

/**
 * Update UI to show scanning has started
 */
private fun MemoriesFragment.showScanStart(totalMediaToProcess: Int) {
    // The bar's max is the total so later progress values map directly onto it.
    scanningProgressBar.max = totalMediaToProcess
    scanningStatusText.text = getString(R.string.scanning_progress, 0, totalMediaToProcess)
}
