/*
 * Suspending extension that forwards to generateMemories and returns its pair of memory lists
 * unchanged.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

internal suspend fun MemoriesFragment.loadGeneratedMemories(): Pair<List<Memory>, List<Memory>> {
    return generateMemories()
}
