package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.entities.Memory

/**
 * Update UI to show memories were found
 */
private fun MemoriesFragment.showFoundMemories(memories: List<Memory>) {
    // The count shown is the number of memories passed in, which can be zero.
    scanningStatusText.text =
        getString(R.string.scanning_found_memories, memories.size)
}
