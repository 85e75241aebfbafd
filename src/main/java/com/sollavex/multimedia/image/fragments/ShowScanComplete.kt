package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.R

/**
 * Update UI to show scanning is complete
 */
private fun MemoriesFragment.showScanComplete(totalMediaToProcess: Int) {
    // Setting progress to the total fills the bar even if some items were skipped.
    scanningProgressBar.progress = totalMediaToProcess
    scanningStatusText.text = getString(R.string.scanning_complete)
}
