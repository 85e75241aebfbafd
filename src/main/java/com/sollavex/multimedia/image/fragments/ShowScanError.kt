package com.sollavex.multimedia.image.fragments

/**
 * Update UI to show scanning error
 */
private fun MemoriesFragment.showScanError(e: Exception) {
    // A null exception message shows as "Error: null".
    scanningStatusText.text = "Error: ${e.message}"
}
