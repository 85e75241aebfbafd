/*
 * Suspending extension that returns the memory list from findPhotosFromThisDay without changes.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

internal suspend fun MemoriesFragment.loadThisDayPhotos(): List<Memory> {
    return findPhotosFromThisDay()
}
