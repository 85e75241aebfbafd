/*
 * Loads the memory sections one after another (location, on this day, then auto and time together)
 * and shows each one in its list or empty view. Each fetch runs on the IO dispatcher, and the UI
 * is updated back on the calling context. Each result goes into its cache field before the
 * attached check, so the caches fill even when the UI is skipped. The fragment is checked again
 * after each suspension. Failures other than cancellation are logged and can reset every section
 * to its empty view.
 */
package com.sollavex.multimedia.image.fragments

import android.util.Log
import android.view.View
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.adapters.MemoriesAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads all memory sections and updates their UI, optionally with progress tracking
 */
suspend fun MemoriesFragment.loadAllMemories(showProgress: Boolean) {
    try {
        Log.d("MemoriesFragment", "Starting to load all memories (showProgress=$showProgress)")

        // Show progress UI if requested
        if (showProgress && isAdded && hasScanningProgressContainer()) {
            scanningProgressContainer.visibility = View.VISIBLE
            scanningStatusText.text = getString(R.string.scanning_for_memories)
            scanningProgressBar.progress = 0
        }

        // Load location-based memories
        val locationMemories = withContext(Dispatchers.IO) {
            // The same showProgress flag is passed on, so the loader gets the caller's progress
            // choice.
            loadLocationMemories(showProgress)
        }
        Log.d("MemoriesFragment", "Loaded ${locationMemories.size} location memories")

        // The cache is set before the isAdded check, so the loaded list is kept even if the
        // fragment detached during the fetch.
        locationMemoriesCache = locationMemories

        // Hide progress if we're showing there
        if (showProgress && isAdded && hasScanningProgressContainer()) {
            scanningProgressContainer.visibility = View.GONE
        }

        // Update location memories UI
        if (!isAdded) {
            Log.w("MemoriesFragment", "Fragment detached, cannot update UI for location memories")
            return
        }

        // Each section follows the same pattern: an empty list hides the RecyclerView and shows
        // the empty view, and a non-empty list does the reverse and binds a new adapter.
        if (locationMemories.isEmpty()) {
            Log.d("MemoriesFragment", "No location memories found")
            locationMemoriesRecyclerView.visibility = View.GONE
            locationMemoriesEmptyView.visibility = View.VISIBLE
        } else {
            Log.d("MemoriesFragment", "Showing ${locationMemories.size} location memories")
            locationMemoriesRecyclerView.visibility = View.VISIBLE
            locationMemoriesEmptyView.visibility = View.GONE
            // The adapter is kept in a field as well as set on the view. The on-this-day adapter
            // below is only set on its RecyclerView.
            locationMemoriesAdapter = MemoriesAdapter(locationMemories, isLocationMemory = true) { memory ->
                openMemory(memory)
            }
            locationMemoriesRecyclerView.adapter = locationMemoriesAdapter
        }

        // Load on this day memories
        val onThisDayPhotos = withContext(Dispatchers.IO) {
            loadOnThisDayPhotos()
        }
        Log.d("MemoriesFragment", "Loaded ${onThisDayPhotos.size} on this day photos")

        onThisDayPhotosCache = onThisDayPhotos

        // Update on this day UI
        if (!isAdded) {
            Log.w("MemoriesFragment", "Fragment detached, cannot update UI for on this day photos")
            return
        }

        if (onThisDayPhotos.isEmpty()) {
            Log.d("MemoriesFragment", "No on this day photos found")
            onThisDayRecyclerView.visibility = View.GONE
            onThisDayEmptyView.visibility = View.VISIBLE
        } else {
            Log.d("MemoriesFragment", "Showing ${onThisDayPhotos.size} on this day photos")
            onThisDayRecyclerView.visibility = View.VISIBLE
            onThisDayEmptyView.visibility = View.GONE
            onThisDayRecyclerView.adapter = MemoriesAdapter(onThisDayPhotos, isLocationMemory = true) { memory ->
                openMemory(memory)
            }
        }

        // Load auto and time memories
        val (autoMemories, timeMemories) = withContext(Dispatchers.IO) {
            loadAutoAndTimeMemories()
        }
        Log.d("MemoriesFragment", "Loaded ${autoMemories.size} auto memories and ${timeMemories.size} time memories")

        autoMemoriesCache = autoMemories
        timeMemoriesCache = timeMemories

        // Update time memories UI
        if (!isAdded) {
            Log.w("MemoriesFragment", "Fragment detached, cannot update UI for time memories")
            return
        }

        if (timeMemories.isEmpty()) {
            Log.d("MemoriesFragment", "No time memories found")
            timeMemoriesRecyclerView.visibility = View.GONE
            timeMemoriesEmptyView.visibility = View.VISIBLE
        } else {
            Log.d("MemoriesFragment", "Showing ${timeMemories.size} time memories")
            timeMemoriesRecyclerView.visibility = View.VISIBLE
            timeMemoriesEmptyView.visibility = View.GONE
            timeMemoriesAdapter = MemoriesAdapter(timeMemories, isLocationMemory = true) { memory ->
                openMemory(memory)
            }
            timeMemoriesRecyclerView.adapter = timeMemoriesAdapter
        }

        // Update auto memories UI
        if (autoMemories.isEmpty()) {
            Log.d("MemoriesFragment", "No auto-generated memories found")
            memoriesRecyclerView.visibility = View.GONE
            memoriesEmptyView.visibility = View.VISIBLE
        } else {
            Log.d("MemoriesFragment", "Showing ${autoMemories.size} auto-generated memories")
            memoriesRecyclerView.visibility = View.VISIBLE
            memoriesEmptyView.visibility = View.GONE
            memoriesAdapter = MemoriesAdapter(autoMemories, isLocationMemory = false) { memory ->
                openMemory(memory)
            }
            memoriesRecyclerView.adapter = memoriesAdapter
        }

        // Finish up on the IO dispatcher
        withContext(Dispatchers.IO) {
            finishLoadingMemories()
        }

        // This is reached only when all sections were shown; any early return for a detached
        // fragment skips both the flag and the scan-time update.
        memoriesLoaded = true
        updateLastScanTime()

    } catch (e: Exception) {
        // A cancelled load is not an error: the cancellation goes on to the caller.
        if (e is CancellationException) throw e
        Log.e("MemoriesFragment", "Error loading memories", e)

        // The views are reset only when progress was shown. A load with showProgress false that
        // fails leaves whatever the lists showed before.
        if (showProgress && isAdded) {
            if (hasScanningProgressContainer()) {
                scanningProgressContainer.visibility = View.GONE
            }
            // Show empty views on error
            locationMemoriesRecyclerView.visibility = View.GONE
            locationMemoriesEmptyView.visibility = View.VISIBLE
            onThisDayRecyclerView.visibility = View.GONE
            onThisDayEmptyView.visibility = View.VISIBLE
            timeMemoriesRecyclerView.visibility = View.GONE
            timeMemoriesEmptyView.visibility = View.VISIBLE
            memoriesRecyclerView.visibility = View.GONE
            memoriesEmptyView.visibility = View.VISIBLE
        }
    }
}

/**
 * Whether the lateinit scanning progress container has been set yet.
 */
private fun MemoriesFragment.hasScanningProgressContainer(): Boolean = try {
    // Reading the property is enough to test it. The value is discarded, and an unset lateinit
    // makes this throw, which gives false.
    scanningProgressContainer
    true
} catch (e: UninitializedPropertyAccessException) {
    false
}
