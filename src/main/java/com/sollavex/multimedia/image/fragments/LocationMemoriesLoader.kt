/*
 * Suspending wrapper that passes showProgress straight to scanLocalPhotosForMemories and returns
 * the resulting memory list.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

internal suspend fun MemoriesFragment.loadLocationMemories(showProgress: Boolean): List<Memory> {
    return scanLocalPhotosForMemories(showProgress)
}
