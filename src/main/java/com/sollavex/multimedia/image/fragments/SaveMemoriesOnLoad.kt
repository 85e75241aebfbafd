/*
 * Suspending extension whose only action is to call saveMemoriesToDisk on the fragment.
 */
package com.sollavex.multimedia.image.fragments

internal suspend fun MemoriesFragment.saveMemoriesOnLoad() {
    saveMemoriesToDisk()
}
