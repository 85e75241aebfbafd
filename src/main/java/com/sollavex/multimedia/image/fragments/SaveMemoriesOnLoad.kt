package com.sollavex.multimedia.image.fragments

/* ==================== Save Memories on Load ==================== */

internal suspend fun MemoriesFragment.saveMemoriesOnLoad() {
    // Suspends until saveMemoriesToDisk finishes, so callers resume after the save.
    saveMemoriesToDisk()
}
