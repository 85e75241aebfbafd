/*
 * Builds four memory sections from the device's MediaStore: photos from the same date in earlier
 * years, runs of consecutive days with photos, seasonal and holiday groups, and per-city groups,
 * where only the city groups include videos. Each section is backed by one in-memory list that is
 * saved to and reloaded from a JSON file in the app's files directory, so onResume can show
 * results from disk before deciding whether to rescan. A rescan is one coroutine in
 * loadAllMemories that fills the lists in stages (on-this-day, generated, location) and redraws
 * after each stage, then saves the lists and records the scan time in shared preferences.
 * shouldRescanMemories compares that time against an interval that defaults to one hour, and
 * forceRescanMemories clears it. Tapping an item opens PhotoGridActivity with that memory's photo
 * paths.
 */
package com.sollavex.multimedia.image.fragments

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollavex.multimedia.image.IntentParam
import com.sollavex.multimedia.image.PhotoApplication
import com.sollavex.multimedia.image.PhotoGridActivity
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.adapters.MemoriesAdapter
import com.sollavex.multimedia.image.entities.Memory
import com.sollavex.multimedia.image.entities.MemoryGroup
import com.sollavex.multimedia.image.entities.MemoryGroupType
import com.sollavex.multimedia.image.utils.LocationExtractor
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_MEMORIES
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment that displays memories in the application.
 * 
 * This fragment handles:
 * - Displaying automatically generated memories
 * - "On this day" photos
 * - Location-based memories
 * - Time-based memories
 * - Holiday-related memories
 * 
 * Generated memories are cached in memory and on disk, and the media
 * library is rescanned only after the scan interval has passed.
 */
class MemoriesFragment : Fragment() {
    
    /**
     * View references are bound in onCreateView, so any method that touches them, such as
     * displayCachedMemories or the progress updates, must run after that point. Otherwise the
     * lateinit access throws.
     */
    private lateinit var onThisDayRecyclerView: RecyclerView
    private lateinit var onThisDayEmptyView: TextView
    private lateinit var memoriesRecyclerView: RecyclerView
    private lateinit var memoriesEmptyView: TextView
    private lateinit var locationMemoriesRecyclerView: RecyclerView
    private lateinit var locationMemoriesTitle: TextView
    private lateinit var locationMemoriesEmptyView: TextView
    private lateinit var timeMemoriesRecyclerView: RecyclerView
    private lateinit var timeMemoriesTitle: TextView
    private lateinit var timeMemoriesEmptyView: TextView
    private lateinit var scanningProgressContainer: ViewGroup
    /**
     * These two are internal rather than private so that other code in the same module can reach
     * the progress widgets. Inside this file they are written only from the Main dispatcher.
     */
    internal lateinit var scanningProgressBar: ProgressBar
    internal lateinit var scanningStatusText: TextView
    /**
     * setupRecyclerViews and displayCachedMemories replace these adapters wholesale. The
     * on-this-day list has no field of its own: displayCachedMemories builds its adapter inline.
     */
    private lateinit var memoriesAdapter: MemoriesAdapter
    private lateinit var locationMemoriesAdapter: MemoriesAdapter
    private lateinit var timeMemoriesAdapter: MemoriesAdapter
    
    // Gson for JSON serialization/deserialization
    private val gson = Gson()
    
    // File names for persistent storage
    private val LOCATION_MEMORIES_FILE = "location_memories.json"
    /**
     * All four files sit in the app's internal filesDir. Each one holds a single JSON array of
     * Memory and is rewritten in full by saveMemoriesToDisk.
     */
    private val ON_THIS_DAY_MEMORIES_FILE = "on_this_day_memories.json"
    private val AUTO_MEMORIES_FILE = "auto_memories.json"
    private val TIME_MEMORIES_FILE = "time_memories.json"
    
    // Cache for loaded memory data
    private var locationMemoriesCache: List<Memory> = emptyList()
    /**
     * Each list backs exactly one section. displayCachedMemories renders only from these lists,
     * and every producer replaces a list as a whole instead of appending to it.
     */
    private var onThisDayPhotosCache: List<Memory> = emptyList()
    private var autoMemoriesCache: List<Memory> = emptyList()
    private var timeMemoriesCache: List<Memory> = emptyList()
    
    // Track if memories have been loaded at least once
    private var memoriesLoaded = false
    
    // Constants for permission handling and cache management
    private val STORAGE_PERMISSION_REQUEST_CODE = 1000
    /**
     * The location request code is declared but not used by any request in this class; every
     * request here goes through STORAGE_PERMISSION_REQUEST_CODE.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 1001
    private val MEMORY_CACHE_PREFS = "memory_cache_prefs"
    /**
     * The value is epoch milliseconds. A stored 0, or a missing key, means the next check treats
     * the cache as stale.
     */
    private val LAST_SCAN_TIME_KEY = "last_scan_time"
    /**
     * shouldRescanMemories reads this key and falls back to DEFAULT_SCAN_INTERVAL when no value is
     * stored.
     */
    private val SCAN_INTERVAL_KEY = "scan_interval"
    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    private val DEFAULT_SCAN_INTERVAL = 60 * 60 * 1000L // 1 hour in milliseconds
    
    // Currently running memory scan
    private var memoryScanJob: Job? = null
    
    /**
     * Inflates the layout and binds every view. It does not start loading; onViewCreated and
     * onResume decide when to load.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_memories, container, false)
        
        // Initialize views
        onThisDayRecyclerView = view.findViewById(R.id.on_this_day_recycler_view)
        onThisDayEmptyView = view.findViewById(R.id.on_this_day_empty_view)
        memoriesRecyclerView = view.findViewById(R.id.memories_recycler_view)
        memoriesEmptyView = view.findViewById(R.id.memories_empty_view)
        locationMemoriesRecyclerView = view.findViewById(R.id.location_memories_recycler_view)
        locationMemoriesTitle = view.findViewById(R.id.location_memories_title)
        locationMemoriesEmptyView = view.findViewById(R.id.location_memories_empty_view)
        timeMemoriesRecyclerView = view.findViewById(R.id.time_memories_recycler_view)
        timeMemoriesTitle = view.findViewById(R.id.time_memories_title)
        timeMemoriesEmptyView = view.findViewById(R.id.time_memories_empty_view)
        scanningProgressContainer = view.findViewById(R.id.scanning_progress_container)
        scanningProgressBar = view.findViewById(R.id.scanning_progress_bar)
        scanningStatusText = view.findViewById(R.id.scanning_status_text)
        
        // Initially hide the progress container until it's needed
        scanningProgressContainer.visibility = View.GONE
        
        // setupRecyclerViews must run after the findViewById calls above, because it sets layout
        // managers and adapters on those views. onViewCreated calls it again, which swaps in fresh
        // empty adapters.
        setupRecyclerViews()
        
        return view
    }

    /**
     * Runs every time the fragment resumes, after onViewCreated on first display. Any
     * loadAllMemories call made here cancels a scan that onViewCreated already started, because
     * loadAllMemories cancels the running job before launching a new one. Unlike onViewCreated,
     * this path does not check permissions.
     */
    override fun onResume() {
        super.onResume()
        
        // Always try to load from disk first
        val loadedFromDisk = loadMemoriesFromDisk()
        
        // If we loaded from disk, use the cached data and start background refresh
        if (loadedFromDisk) {
            // When the disk load succeeded, loadMemoriesFromDisk has already called
            // displayCachedMemories, so the UI shows cached data before any rescan starts.
            Log.d(TAG, "Using cached memories from disk")
            
            // Make sure progress container is hidden
            if (::scanningProgressContainer.isInitialized) {
                // The isInitialized guard keeps this from throwing if onResume runs before the
                // view fields are bound.
                scanningProgressContainer.visibility = View.GONE
            }
            
            // Only trigger a background refresh if needed based on time interval
            if (shouldRescanMemories()) {
                Log.d(TAG, "Starting background refresh of memories")
                // A background refresh leaves the disk data on screen and replaces each section
                // only as its stage finishes.
                loadAllMemories(false) // false = no progress indicator for background refresh
            }
        } else if (!memoriesLoaded) {
            // If no cache available and not already loaded, do a full scan with progress
            Log.d(TAG, "No cached memories available, doing full scan")
            // Nothing is available on disk or in memory, so this is the only branch that shows the
            // progress bar from onResume.
            loadAllMemories(true)
        } else if (shouldRescanMemories()) {
            // If already loaded but interval has passed, refresh in background
            Log.d(TAG, "Memory cache is stale, refreshing in background")
            if (::scanningProgressContainer.isInitialized) {
                scanningProgressContainer.visibility = View.GONE
            }
            // In this case the in-memory lists stay on screen until the refresh replaces them.
            loadAllMemories(false)
        } else {
            // Just use what we have in memory
            Log.d(TAG, "Using in-memory cache of memories")
            if (::scanningProgressContainer.isInitialized) {
                scanningProgressContainer.visibility = View.GONE
            }
            // Nothing is stale, so the lists are simply redrawn from memory and no coroutine is
            // started.
            displayCachedMemories()
        }
    }
    
    /**
     * Load cached memories from disk to improve startup performance.
     * 
     * This method:
     * 1. Attempts to read cached memory data from files on disk
     * 2. Deserializes JSON data into memory objects
     * 3. Populates in-memory caches for quick access
     * 4. Displays cached memories in the UI if available
     * 
     * @return true if memories were successfully loaded from disk, false otherwise
     */
    private fun loadMemoriesFromDisk(): Boolean {
        // This runs synchronously on the calling thread, which is the main thread when called from
        // onResume.
        try {
            Log.d(TAG, "Attempting to load memories from disk")
            
            // Returns false without touching the caches when the fragment has no context, for
            // example when it is detached.
            val filesDir = context?.filesDir ?: return false
            
            // Load location memories
            val locationFile = File(filesDir, LOCATION_MEMORIES_FILE)
            // A missing file leaves the matching cache as it was rather than clearing it. A stale
            // in-memory list therefore survives when its file is absent.
            if (locationFile.exists()) {
                FileReader(locationFile).use { reader ->
                    val loadedLocationMemories: List<Memory>? = gson.fromJson(reader, object : TypeToken<List<Memory>>() {}.type)
                    // Gson's fromJson yields null when the file is empty, so the elvis operator
                    // turns that case into an empty list.
                    locationMemoriesCache = loadedLocationMemories ?: emptyList()
                    Log.d(TAG, "Loaded ${locationMemoriesCache.size} location memories from disk")
                }
            }
            
            // Load "On This Day" memories
            val onThisDayFile = File(filesDir, ON_THIS_DAY_MEMORIES_FILE)
            if (onThisDayFile.exists()) {
                FileReader(onThisDayFile).use { reader ->
                    val loadedOnThisDayMemories: List<Memory>? = gson.fromJson(reader, object : TypeToken<List<Memory>>() {}.type)
                    onThisDayPhotosCache = loadedOnThisDayMemories ?: emptyList()
                    Log.d(TAG, "Loaded ${onThisDayPhotosCache.size} 'on this day' memories from disk")
                }
            }
            
            // Load auto-generated memories
            val autoMemoriesFile = File(filesDir, AUTO_MEMORIES_FILE)
            if (autoMemoriesFile.exists()) {
                FileReader(autoMemoriesFile).use { reader ->
                    val loadedAutoMemories: List<Memory>? = gson.fromJson(reader, object : TypeToken<List<Memory>>() {}.type)
                    autoMemoriesCache = loadedAutoMemories ?: emptyList()
                    Log.d(TAG, "Loaded ${autoMemoriesCache.size} auto-generated memories from disk")
                }
            }
            
            // Load time memories
            val timeMemoriesFile = File(filesDir, TIME_MEMORIES_FILE)
            if (timeMemoriesFile.exists()) {
                FileReader(timeMemoriesFile).use { reader ->
                    val loadedTimeMemories: List<Memory>? = gson.fromJson(reader, object : TypeToken<List<Memory>>() {}.type)
                    timeMemoriesCache = loadedTimeMemories ?: emptyList()
                    Log.d(TAG, "Loaded ${timeMemoriesCache.size} time-based memories from disk")
                }
            }
            
            // Check if we have any memories to display
            if (locationMemoriesCache.isNotEmpty() || onThisDayPhotosCache.isNotEmpty() || 
                autoMemoriesCache.isNotEmpty() || timeMemoriesCache.isNotEmpty()) {
                // The lists are drawn only when at least one of the four is non-empty. For
                // example, a location list with 3 entries and three empty lists still counts as a
                // successful load.
                displayCachedMemories()
                // Setting this flag makes later onResume and onViewCreated calls treat the
                // memories as already loaded.
                memoriesLoaded = true
                Log.d(TAG, "Successfully loaded memories from disk")
                return true
            }
            
            // All four lists are empty, either because no file existed or because the stored
            // arrays were empty. Returning false lets onResume fall through to a scan.
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Error loading memories from disk", e)
            // Malformed JSON or a read failure lands here. Any cache that was already replaced
            // before the failure keeps its new value.
            return false
        }
    }
    
    /**
     * Save current memory caches to disk for persistence.
     * 
     * This method:
     * 1. Serializes each memory cache to JSON
     * 2. Writes the JSON data to separate files for each memory type
     * 3. Provides logging for successful saves and errors
     */
    internal fun saveMemoriesToDisk() {
        // Writes all four lists every time, including empty ones, so each file always mirrors its
        // current cache.
        try {
            Log.d(TAG, "Saving memories to disk")
            
            // Without a context, nothing is written and the files keep their previous contents.
            val filesDir = context?.filesDir ?: return
            
            // Save location memories
            val locationFile = File(filesDir, LOCATION_MEMORIES_FILE)
            // FileWriter truncates an existing file. An empty cache is therefore written out as an
            // empty JSON array, which loadMemoriesFromDisk later reads back as an empty list.
            FileWriter(locationFile).use { writer ->
                gson.toJson(locationMemoriesCache, writer)
            }
            
            // Save "On This Day" memories
            val onThisDayFile = File(filesDir, ON_THIS_DAY_MEMORIES_FILE)
            FileWriter(onThisDayFile).use { writer ->
                gson.toJson(onThisDayPhotosCache, writer)
            }
            
            // Save auto-generated memories
            val autoMemoriesFile = File(filesDir, AUTO_MEMORIES_FILE)
            FileWriter(autoMemoriesFile).use { writer ->
                gson.toJson(autoMemoriesCache, writer)
            }
            
            // Save time memories
            val timeMemoriesFile = File(filesDir, TIME_MEMORIES_FILE)
            FileWriter(timeMemoriesFile).use { writer ->
                gson.toJson(timeMemoriesCache, writer)
            }
            
            Log.d(TAG, "Successfully saved memories to disk")
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception thrown during serialization
            // propagates to the caller.
            Log.e(TAG, "Error saving memories to disk", e)
        }
    }
    
    /**
     * Redraws all four sections from the caches. Each section shows either its list or its
     * empty-state text, never both. Because it touches every view, it must run on the main thread
     * after onCreateView, which is why loadAllMemories wraps each call in the Main dispatcher.
     */
    private fun displayCachedMemories() {
        Log.d(TAG, "Using cached memories instead of rescanning")
        // The progress bar is hidden on every redraw, including the mid-scan redraws that
        // loadAllMemories makes between stages.
        if (::scanningProgressContainer.isInitialized) {
            scanningProgressContainer.visibility = View.GONE
        }
        
        // Display location memories from cache
        if (locationMemoriesCache.isEmpty()) {
            // An empty cache hides the list and shows the section's empty text. The previous
            // adapter stays attached to the hidden list.
            locationMemoriesRecyclerView.visibility = View.GONE
            locationMemoriesEmptyView.visibility = View.VISIBLE
        } else {
            locationMemoriesRecyclerView.visibility = View.VISIBLE
            locationMemoriesEmptyView.visibility = View.GONE
            // A new adapter is built on every call instead of updating the existing one. That
            // keeps each list in sync with its cache reference, at the cost of resetting the
            // list's state.
            locationMemoriesAdapter = MemoriesAdapter(locationMemoriesCache, true) { memory ->
                openMemory(memory)
            }
            locationMemoriesRecyclerView.adapter = locationMemoriesAdapter
        }
        
        // Display photos from cache
        if (onThisDayPhotosCache.isEmpty()) {
            onThisDayRecyclerView.visibility = View.GONE
            onThisDayEmptyView.visibility = View.VISIBLE
        } else {
            onThisDayRecyclerView.visibility = View.VISIBLE
            onThisDayEmptyView.visibility = View.GONE
            // This adapter is never stored, so nothing else can update the on-this-day list except
            // a fresh call to this method.
            onThisDayRecyclerView.adapter = MemoriesAdapter(onThisDayPhotosCache, true) { memory ->
                openMemory(memory)
            }
        }
        
        // Display time memories from cache
        if (timeMemoriesCache.isEmpty()) {
            timeMemoriesRecyclerView.visibility = View.GONE
            timeMemoriesEmptyView.visibility = View.VISIBLE
        } else {
            timeMemoriesRecyclerView.visibility = View.VISIBLE
            timeMemoriesEmptyView.visibility = View.GONE
            
            // The time section holds both seasonal and holiday memories, which generateMemories
            // has already merged and sorted.
            timeMemoriesAdapter = MemoriesAdapter(timeMemoriesCache, true) { memory ->
                openMemory(memory)
            }
            timeMemoriesRecyclerView.adapter = timeMemoriesAdapter
        }
        
        // Display regular memories from cache
        if (autoMemoriesCache.isEmpty()) {
            memoriesRecyclerView.visibility = View.GONE
            memoriesEmptyView.visibility = View.VISIBLE
        } else {
            memoriesRecyclerView.visibility = View.VISIBLE
            memoriesEmptyView.visibility = View.GONE
            // The flag is false only for this vertical list. The three horizontal lists, as
            // configured in setupRecyclerViews, pass true.
            memoriesAdapter = MemoriesAdapter(autoMemoriesCache, false) { memory ->
                openMemory(memory)
            }
            memoriesRecyclerView.adapter = memoriesAdapter
        }
    }
    
    // Check whether the last scan is older than the scan interval
    private fun shouldRescanMemories(): Boolean {
        // requireContext throws when the fragment is detached, so callers must invoke this only
        // while attached.
        val prefs = requireContext().getSharedPreferences(MEMORY_CACHE_PREFS, Context.MODE_PRIVATE)
        val lastScanTime = prefs.getLong(LAST_SCAN_TIME_KEY, 0L)
        val currentTime = System.currentTimeMillis()
        // For example, with the default 3,600,000 ms interval and a last scan at time T, now = T +
        // 3,600,001 gives true, while now = T + 3,600,000 gives false because the comparison is
        // strict.
        val scanInterval = prefs.getLong(SCAN_INTERVAL_KEY, DEFAULT_SCAN_INTERVAL)
        
        // If it's been more than the scan interval or we've never scanned, rescan
        return lastScanTime == 0L || (currentTime - lastScanTime > scanInterval)
    }
    
    // Timestamp current scan time
    private fun updateLastScanTime() {
        // Called only after a scan completes while the fragment is attached. apply() writes the
        // preference asynchronously, but in-memory reads of these prefs see the new value right
        // away.
        val prefs = requireContext().getSharedPreferences(MEMORY_CACHE_PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putLong(LAST_SCAN_TIME_KEY, System.currentTimeMillis())
            .apply()
    }
    
    /**
     * Gives each list its layout manager and an empty adapter. The on-this-day list gets a layout
     * manager but no adapter here; its first adapter comes from displayCachedMemories.
     */
    private fun setupRecyclerViews() {
        // On This Day Photos - horizontal
        onThisDayRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        
        // Regular Memories - vertical
        memoriesRecyclerView.layoutManager = LinearLayoutManager(context)
        
        // Location Memories - horizontal
        locationMemoriesRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        
        // Time Memories - horizontal
        timeMemoriesRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        
        // Initialize adapters with empty lists
        locationMemoriesAdapter = MemoriesAdapter(emptyList(), true) { memory ->
            openMemory(memory)
        }
        // The vertical list passes false, which matches the flag used later in
        // displayCachedMemories for this list.
        memoriesAdapter = MemoriesAdapter(emptyList(), false) { memory ->
            openMemory(memory)
        }
        timeMemoriesAdapter = MemoriesAdapter(emptyList(), true) { memory ->
            openMemory(memory)
        }
        
        // Set the adapters to the RecyclerViews
        locationMemoriesRecyclerView.adapter = locationMemoriesAdapter
        memoriesRecyclerView.adapter = memoriesAdapter
        timeMemoriesRecyclerView.adapter = timeMemoriesAdapter
    }
    
    /**
     * Runs the full scan pipeline in viewLifecycleOwner's lifecycleScope, so it must be called
     * while the fragment has a view; otherwise viewLifecycleOwner throws. The scope runs on the
     * main thread and is cancelled when the view is destroyed. Stages run in order: on-this-day,
     * then generated memories, then location groups. After each stage the matching cache is set
     * and every section is redrawn, so sections fill in progressively. Only a run that finishes
     * attached saves to disk and stamps the scan time.
     */
    private fun loadAllMemories(showProgress: Boolean = true) {
        // Cancel any existing job
        memoryScanJob?.cancel()
        
        // Start a new coroutine in the lifecycle scope
        memoryScanJob = viewLifecycleOwner.lifecycleScope.launch {
            // Any failure inside a stage skips the remaining stages, the disk save and the
            // timestamp update, so shouldRescanMemories keeps reporting the cache as stale.
            try {
                // Show progress bar only if requested and only when context is still valid
                if (showProgress && isAdded) {
                    // Progress starts at 0. scanLocalPhotosForMemories later advances it, since
                    // only the location stage reports progress.
                    withContext(Dispatchers.Main) {
                        scanningProgressContainer.visibility = View.VISIBLE
                        scanningProgressBar.progress = 0
                        scanningStatusText.text = getString(R.string.scanning_photos)
                    }
                }
                
                // Load "On This Day" photos first
                val onThisDayPhotos = findPhotosFromThisDay()
                
                // Update cache and display if still attached to window
                if (isAdded) {
                    // The caches are assigned only while attached, so results that arrive after a
                    // detach are dropped.
                    onThisDayPhotosCache = onThisDayPhotos
                    withContext(Dispatchers.Main) {
                        displayCachedMemories()
                    }
                }
                
                // Then generate and categorize memories
                val (categorizedMemories, timeBasedMemories) = generateMemories()
                // generateMemories has already assigned both caches itself. The attachment check
                // here governs only the redraw and these repeated assignments.
                if (isAdded) {
                    autoMemoriesCache = categorizedMemories
                    timeMemoriesCache = timeBasedMemories
                    withContext(Dispatchers.Main) {
                        displayCachedMemories()
                    }
                }
                
                // Finally scan for local memories
                val localMemories = scanLocalPhotosForMemories(showProgress)
                // The location stage returns an empty list when it fails internally. That empty
                // list replaces the cache here and is saved to disk, replacing the previously
                // stored location memories.
                if (isAdded) {
                    locationMemoriesCache = localMemories
                    withContext(Dispatchers.Main) {
                        displayCachedMemories()
                    }
                    
                    // Save the new memories to disk
                    saveMemoriesToDisk()
                    
                    // The flag is set only after a complete scan reaches this point while
                    // attached.
                    memoriesLoaded = true
                }
                
                // Update the last scan timestamp if still attached
                if (isAdded) {
                    // Stamping after the save means a scan interrupted earlier leaves the old
                    // timestamp in place.
                    updateLastScanTime()
                }
            } catch (e: Exception) {
                // Coroutine cancellation surfaces as a CancellationException, which is an
                // Exception, so a cancelled scan is also logged here.
                Log.e(TAG, "Error loading memories", e)
            } finally {
                // Hide progress bar when done, if still attached
                if (showProgress && isAdded) {
                    // The hide runs in finally, so it also follows a failed scan when progress was
                    // shown.
                    withContext(Dispatchers.Main) {
                        kotlinx.coroutines.delay(500) // Give a little time for users to see 100%
                        scanningProgressContainer.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Collects images taken on the same calendar date as today, give or take one day and within
     * the same month, but in an earlier year. The work runs on the IO dispatcher and the result is
     * sorted newest first.
     */
    internal suspend fun findPhotosFromThisDay(): List<Memory> = withContext(Dispatchers.IO) {
        val calendar = Calendar.getInstance()
        // Today's day and month come from the device's default time zone and locale calendar.
        // Calendar.MONTH is zero-based, matching the photo side below.
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val currentMonth = calendar.get(Calendar.MONTH)
        
        Log.d(TAG, "Finding 'On This Day' photos for day=$currentDay, month=$currentMonth")
        
        val photos = mutableListOf<Memory>()
        // yearCalendar is read once per matching row. It is created once, so every row is compared
        // against the same current year.
        val yearCalendar = Calendar.getInstance()
        
        // Query to find all photos with date taken
        val contentResolver = PhotoApplication.getContext().contentResolver
        // The query uses the application context, so it does not depend on the fragment being
        // attached.
        val photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
        )
        
        // Select all photos with valid date taken and size > 0
        val selection = "${MediaStore.Images.Media.DATE_TAKEN} > 0 AND ${MediaStore.Images.Media.SIZE} > 0"
        // The query excludes rows with no taken date or with zero size, and returns them newest
        // first.
        val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"
        
        var totalPhotos = 0
        var foundYearsAgoPhotos = 0
        
        // A null cursor skips the loop, and the method then returns an empty list.
        contentResolver.query(photoUri, projection, selection, null, sortOrder)?.use { cursor ->
            Log.d(TAG, "Processing ${cursor.count} total photos for 'On This Day'")
            
            while (cursor.moveToNext()) {
                totalPhotos++
                val columnData = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                // Column indices are resolved on every row. A column missing from the cursor gives
                // -1, and reading at index -1 would throw.
                val columnDateTaken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                
                val path = cursor.getString(columnData)
                val dateTaken = cursor.getLong(columnDateTaken)
                val date = Date(dateTaken)
                
                val dateTakenCalendar = Calendar.getInstance()
                dateTakenCalendar.time = date
                
                val photoDay = dateTakenCalendar.get(Calendar.DAY_OF_MONTH)
                val photoMonth = dateTakenCalendar.get(Calendar.MONTH)
                val photoYear = dateTakenCalendar.get(Calendar.YEAR)
                
                // Match the same month in an earlier year, allowing the day to differ by at most one
                val daysBefore = (photoDay - currentDay).let { if (it < 0) 365 + it else it }
                // For a difference d = photoDay − currentDay, a negative value has 365 added, so
                // only d in {0, 1} passes via daysBefore and d in {−1, 0} passes via daysAfter.
                // With today on the 15th, photos from the 14th, 15th and 16th match. The 17th
                // gives daysBefore 2 and daysAfter 363, so it does not match.
                val daysAfter = (currentDay - photoDay).let { if (it < 0) 365 + it else it }
                // Together with isSameMonth, this means a photo from the last day of the previous
                // month does not match when today is the 1st.
                val withinDayWindow = daysBefore <= 1 || daysAfter <= 1
                val isSameMonth = photoMonth == currentMonth
                // Only strictly earlier years count, so photos taken earlier this year on a nearby
                // day are excluded.
                val isYearsAgo = photoYear < yearCalendar.get(Calendar.YEAR)
                
                if (isSameMonth && withinDayWindow) {
                    Log.d(TAG, "Potential match: day=$photoDay, month=$photoMonth, year=$photoYear, uri=$path")
                }
                
                if (withinDayWindow && 
                    isSameMonth && 
                    isYearsAgo) {
                    
                    foundYearsAgoPhotos++
                    val yearsAgo = yearCalendar.get(Calendar.YEAR) - photoYear
                    // The fragment's context is used here, and it is null when detached. In that
                    // case the English fallback text is used instead of the string resource.
                    val description = context?.getString(R.string.years_ago, yearsAgo) 
                        ?: "$yearsAgo years ago"
                    
                    // Column 0 is _ID because it comes first in the projection. Every on-this-day
                    // memory holds exactly one photo, and its cover path is that same photo.
                    photos.add(Memory(
                        cursor.getLong(0), // ID
                        description,
                        SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(date), // date
                        path, // uri
                        date,
                        listOf(path) // photos list with just this one URI
                    ))
                    
                    Log.d(TAG, "Added 'On This Day' memory from $yearsAgo years ago: $path")
                }
                
                // Log progress every 500 photos
                if (totalPhotos % 500 == 0) {
                    Log.d(TAG, "Processed $totalPhotos photos, found $foundYearsAgoPhotos matches so far")
                }
            }
        }
        
        Log.d(TAG, "Finished 'On This Day' search: processed $totalPhotos photos, found ${photos.size} memories")
        
        // Sort by date (most recent first)
        if (photos.size > 1) {
            // The cursor already returned rows newest first. This sort re-orders by Memory.date,
            // which holds the same taken time.
            photos.sortByDescending { it.date }
        }
        
        photos
    }

    /**
     * Generate memories automatically from photos
     */
    internal suspend fun generateMemories(): Pair<List<Memory>, List<Memory>> = withContext(Dispatchers.IO) {
        // Takes one media snapshot from getAllPhotos and derives two lists from it. Burst memories
        // go to the first element of the returned pair and to the auto section; seasonal and
        // holiday memories are merged into the second element and the time section. Both lists are
        // sorted by date, newest first.
        val autoGeneratedMemories = mutableListOf<Memory>()
        val holidayAndSeasonalMemories = mutableListOf<Memory>()
        
        // Collect all photos for various memory generation scenarios
        val allPhotos = getAllPhotos()
        
        // When there are no photos, both lists come back empty and neither cache is touched.
        if (allPhotos.isEmpty()) {
            Log.d(TAG, "No photos found on device for generating memories")
            return@withContext Pair(autoGeneratedMemories, holidayAndSeasonalMemories)
        }
        
        // Generate photo burst memories
        autoGeneratedMemories.addAll(generatePhotoBurstMemories(allPhotos))
        
        // Generate seasonal/holiday memories
        holidayAndSeasonalMemories.addAll(generateSeasonalMemories(allPhotos))
        // Seasonal groups are added before holiday groups, but the sort below interleaves them by
        // date.
        holidayAndSeasonalMemories.addAll(generateHolidayMemories(allPhotos))
        
        Log.d(TAG, "Generated ${autoGeneratedMemories.size} auto memories and ${holidayAndSeasonalMemories.size} time memories")
        
        // Sort memories by date (newest first)
        val sortedHolidayMemories = holidayAndSeasonalMemories.sortedByDescending { it.date }
        // sortedByDescending returns new lists and leaves the working lists unchanged.
        val sortedAutoMemories = autoGeneratedMemories.sortedByDescending { it.date }
        
        // Update caches
        timeMemoriesCache = sortedHolidayMemories
        // The caches are written here from the IO dispatcher, independently of the attachment
        // checks in loadAllMemories.
        autoMemoriesCache = sortedAutoMemories
        
        return@withContext Pair(sortedAutoMemories, sortedHolidayMemories)
    }
    
    /**
     * Data class to hold photo information during memory generation
     */
    internal data class PhotoInfo(
        val id: Long,
        val path: String,
        val dateTaken: Long,
        val location: Location?,
        val mimeType: String
    )
    
    /**
     * Get all photos from the device with their metadata
     */
    private suspend fun getAllPhotos(): List<PhotoInfo> = withContext(Dispatchers.IO) {
        /**
         * Reads every image with a taken date, newest first, and tries to attach GPS coordinates
         * to each one. Rows that fail in any step are logged and skipped rather than aborting the
         * scan.
         */
        val photoList = mutableListOf<PhotoInfo>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE
        )
        
        /**
         * Unlike the on-this-day query, this query does not filter on file size.
         */
        val selection = "${MediaStore.Images.Media.DATE_TAKEN} > 0"
        val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"
        
        /**
         * The application context makes the query independent of the fragment's attachment. The
         * per-row location lookup below still needs the fragment's own context.
         */
        val contentResolver = PhotoApplication.getContext().contentResolver
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            null,
            sortOrder
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                try {
                    // getColumnIndexOrThrow throws if a column is missing. The per-row catch below
                    // turns that into a skipped row.
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    val dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN))
                    val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                    
                    // Try to get location from EXIF data
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    // requireContext throws once the fragment is detached. From then on, each
                    // remaining row fails and is skipped, so a detach mid-scan yields a shorter
                    // list rather than an error.
                    val coordinates = LocationExtractor.extractGpsCoordinates(requireContext(), uri.toString())
                    val location = coordinates?.let { coords ->
                        Location("").apply {
                            latitude = coords.first
                            longitude = coords.second
                        }
                    }
                    
                    // Photos without GPS are still kept, with a null location.
                    photoList.add(PhotoInfo(id, path, dateTaken, location, mimeType))
                } catch (e: Exception) {
                    Log.e(TAG, "Error processing photo", e)
                }
            }
        }
        
        Log.d(TAG, "Found ${photoList.size} photos for memory generation")
        return@withContext photoList
    }
    
    /**
     * Generate memories for periods of consecutive days with photos
     */
    private fun generatePhotoBurstMemories(photos: List<PhotoInfo>): List<Memory> {
        // Groups photos by local calendar day, joins consecutive days into periods, and turns each
        // period holding at least five photos into one memory. For example, 2 photos on Mar 5, 3
        // on Mar 6 and 4 on Mar 8 give the periods Mar 5–6 (5 photos, kept) and Mar 8 (4 photos,
        // dropped).
        val memories = mutableListOf<Memory>()
        
        // Group photos by date (year, month, day)
        val dateGroups = mutableMapOf<Triple<Int, Int, Int>, MutableList<PhotoInfo>>()
        
        // Organize photos by date
        for (photo in photos) {
            // Each photo's day comes from its own Calendar in the default time zone, so a photo
            // just after local midnight belongs to the next day.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = photo.dateTaken
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            
            // The month in this key is zero-based, so Mar 5, 2023 becomes (2023, 2, 5).
            val dateKey = Triple(year, month, day)
            dateGroups.getOrPut(dateKey) { mutableListOf() }.add(photo)
        }
        
        // Find continuous periods with enough photos
        val sortedDates = dateGroups.keys.sortedBy { (year, month, day) -> year * 10000 + month * 100 + day }
        // The sort key year*10000 + month*100 + day is unique and keeps date order because month
        // is at most 11 and day at most 31. For example, (2023, 2, 5) sorts as 20230205.
        val continuousPeriods = mutableListOf<Pair<Triple<Int, Int, Int>, Triple<Int, Int, Int>>>()
        
        // startDate and lastDate mark the open period while the sorted dates are walked. Both stay
        // null until the first date, so empty input produces no periods.
        var startDate: Triple<Int, Int, Int>? = null
        var lastDate: Triple<Int, Int, Int>? = null
        
        for (i in sortedDates.indices) {
            val currentDate = sortedDates[i]
            
            if (startDate == null) {
                startDate = currentDate
                lastDate = currentDate
            } else {
                // Check if current date is continuous with last date
                val lastCalendar = Calendar.getInstance().apply {
                    set(lastDate!!.first, lastDate!!.second, lastDate!!.third)
                    // Adding a day through Calendar handles month and year rollover, so Jan 31
                    // followed by Feb 1, or Dec 31 followed by Jan 1, counts as consecutive.
                    add(Calendar.DAY_OF_MONTH, 1)  // Move to next day
                }
                
                // Calendar.set leaves the time-of-day fields unchanged, which is harmless because
                // only year, month and day are compared below.
                val currentCalendar = Calendar.getInstance().apply {
                    set(currentDate.first, currentDate.second, currentDate.third)
                }
                
                // When these match, the current date is exactly the day after lastDate and extends
                // the open period.
                if (lastCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    lastCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                    lastCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                    // Continuous, update last date
                    lastDate = currentDate
                } else {
                    // Not continuous, add previous period
                    continuousPeriods.add(Pair(startDate!!, lastDate!!))
                    // A gap of one day or more closes the previous period and opens a new one at
                    // the current date.
                    startDate = currentDate
                    lastDate = currentDate
                }
            }
            
            // Add last period when reaching the last date
            if (i == sortedDates.size - 1) {
                // The final period is closed here because no later date remains to trigger the
                // else branch. A single date yields one period that starts and ends on the same
                // day.
                continuousPeriods.add(Pair(startDate!!, lastDate!!))
            }
        }
        
        // Create memories for each continuous period
        for (period in continuousPeriods) {
            // startDate and endDate here shadow the walk variables above and hold the period's
            // inclusive bounds.
            val (startDate, endDate) = period
            
            // Collect all photos for this period
            val periodPhotos = mutableListOf<PhotoInfo>()
            // The filter uses the same numeric key as the sort, with both bounds inclusive, so it
            // picks exactly the dates that belong to this period.
            val relevantDates = sortedDates.filter { 
                (it.first * 10000 + it.second * 100 + it.third) >= 
                (startDate.first * 10000 + startDate.second * 100 + startDate.third) &&
                (it.first * 10000 + it.second * 100 + it.third) <= 
                (endDate.first * 10000 + endDate.second * 100 + endDate.third)
            }
            
            // Every date in the period has at least one photo, because the keys come from
            // dateGroups.
            for (date in relevantDates) {
                dateGroups[date]?.let { periodPhotos.addAll(it) }
            }
            
            // If there are enough photos, create a memory
            if (periodPhotos.size >= 5) {
                // Sort photos by date taken
                val sortedPhotos = periodPhotos.sortedBy { it.dateTaken }
                
                // Format date range for display
                val startCalendar = Calendar.getInstance().apply { 
                    set(startDate.first, startDate.second, startDate.third) 
                }
                // Both display dates are rebuilt from the key fields, so the range shows calendar
                // days rather than photo timestamps.
                val endCalendar = Calendar.getInstance().apply { 
                    set(endDate.first, endDate.second, endDate.third) 
                }
                
                // The title is the photo count, and the cover, id and date all come from the
                // earliest photo in the period.
                val startTime = startCalendar.time
                val endTime = endCalendar.time
                val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
                
                // A one-day period shows a single date such as "Mar 5, 2023". Longer periods show
                // a range such as "Mar 5, 2023 - Mar 6, 2023".
                val dateRange = if (startDate == endDate) {
                    dateFormat.format(startTime)
                } else {
                    "${dateFormat.format(startTime)} - ${dateFormat.format(endTime)}"
                }
                
                // Create memory
                memories.add(Memory(
                    sortedPhotos.first().id,
                    "${sortedPhotos.size} photos",
                    dateRange,
                    sortedPhotos.first().path,
                    Date(sortedPhotos.first().dateTaken),
                    sortedPhotos.map { it.path }
                ))
            }
        }
        
        Log.d(TAG, "Generated ${memories.size} photo burst memories by continuous days")
        return memories
    }
    
    /**
     * Generate seasonal memories based on date ranges
     */
    private fun generateSeasonalMemories(photos: List<PhotoInfo>): List<Memory> {
        // Puts every photo into one of four seasons by month alone, across all years. Any season
        // with at least 10 photos becomes one memory built from its 50 newest photos. For example,
        // summers from 2021 and 2023 fall into a single Summer memory.
        val memories = mutableListOf<Memory>()
        
        // Define seasons with their month ranges (Northern Hemisphere)
        val seasons = mapOf(
            "Summer" to arrayOf(5, 6, 7),     // June, July, August
            "Winter" to arrayOf(11, 0, 1),    // December, January, February
            "Spring" to arrayOf(2, 3, 4),     // March, April, May
            "Fall" to arrayOf(8, 9, 10)       // September, October, November
        )
        
        // Group photos by season
        val seasonalPhotos = mutableMapOf<String, MutableList<PhotoInfo>>()
        
        // Each month index from 0 to 11 appears in exactly one season array, so every photo lands
        // in exactly one season.
        for (photo in photos) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = photo.dateTaken
            val month = calendar.get(Calendar.MONTH)
            
            // Find which season this photo belongs to
            for ((season, months) in seasons) {
                // The break stops at the first matching season. The months do not overlap, so map
                // order does not change the result.
                if (month in months) {
                    seasonalPhotos.getOrPut(season) { mutableListOf() }.add(photo)
                    break
                }
            }
        }
        
        // Create memories for seasons with enough photos
        for ((season, photoList) in seasonalPhotos) {
            // With 120 summer photos, only the newest 50 are kept, so the description reads "50
            // photos". A season with 9 photos is dropped.
            if (photoList.size >= 10) {
                // Sort photos by date
                val sortedPhotos = photoList.sortedByDescending { it.dateTaken }
                    .take(50)  // Keep the latest 50
                
                // Create a date description
                val startDate = Date(sortedPhotos.last().dateTaken)
                // The photos are sorted newest first, so last() is the oldest kept photo and
                // first() is the newest. The memory's date and cover come from the newest one.
                val endDate = Date(sortedPhotos.first().dateTaken)
                val dateFormat = SimpleDateFormat("MMM yyyy", Locale.getDefault())
                
                // The season title is the string resource with the " Memories" suffix and its
                // Chinese counterpart removed. The English fallback is used when the fragment has
                // no context.
                val seasonName = when (season) {
                    "Spring" -> (context?.getString(R.string.holiday_spring_memories) ?: "Spring Memories").replace(" Memories", "").replace("回忆", "")
                    "Summer" -> (context?.getString(R.string.holiday_summer_memories) ?: "Summer Memories").replace(" Memories", "").replace("回忆", "")
                    "Winter" -> (context?.getString(R.string.holiday_winter_memories) ?: "Winter Memories").replace(" Memories", "").replace("回忆", "")
                    "Fall" -> (context?.getString(R.string.holiday_fall_memories) ?: "Fall Memories").replace(" Memories", "").replace("回忆", "")
                    else -> season
                }
                
                // Create memory
                memories.add(Memory(
                    sortedPhotos.first().id,
                    seasonName,
                    "${sortedPhotos.size} photos • ${dateFormat.format(startDate)} - ${dateFormat.format(endDate)}",
                    sortedPhotos.first().path,
                    endDate,
                    sortedPhotos.map { it.path }
                ))
            }
        }
        
        // At most four seasonal memories can come out, one per season.
        Log.d(TAG, "Generated ${memories.size} seasonal memories")
        return memories
    }
    
    /**
     * Generate holiday memories based on date patterns
     */
    private fun generateHolidayMemories(photos: List<PhotoInfo>): List<Memory> {
        // Groups photos by the holiday name that detectHoliday returns, merging all years. Any
        // holiday with at least 3 photos becomes one memory holding every matching photo, with no
        // cap.
        val memories = mutableListOf<Memory>()
        
        // Group photos by holiday
        val holidayPhotos = mutableMapOf<String, MutableList<PhotoInfo>>()
        
        for (photo in photos) {
            val date = Date(photo.dateTaken)
            // Photos that fall on no holiday return null and are left out.
            val holiday = detectHoliday(date)
            
            if (holiday != null) {
                holidayPhotos.getOrPut(holiday) { mutableListOf() }.add(photo)
            }
        }
        
        // Create memories for holidays with enough photos
        for ((holiday, photoList) in holidayPhotos) {
            // For example, 2 Halloween photos produce nothing, while 3 Christmas photos from
            // different years produce one memory spanning those years.
            if (photoList.size >= 3) {  // Lower threshold for holidays
                // Sort photos by date
                val sortedPhotos = photoList.sortedByDescending { it.dateTaken }
                
                // Create readable description
                val startDate = Date(sortedPhotos.last().dateTaken)
                // Photos are sorted newest first, so endDate is the newest photo and also serves
                // as the memory's date and cover.
                val endDate = Date(sortedPhotos.first().dateTaken)
                val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
                
                // The range collapses to a single date only when the oldest and newest timestamps
                // are identical to the millisecond. Two photos taken minutes apart on the same day
                // still show "Dec 25, 2023 - Dec 25, 2023".
                val dateRange = if (startDate.time == endDate.time) {
                    dateFormat.format(startDate)
                } else {
                    "${dateFormat.format(startDate)} - ${dateFormat.format(endDate)}"
                }
                
                // Create memory
                memories.add(Memory(
                    sortedPhotos.first().id,
                    holiday,
                    "${sortedPhotos.size} photos • $dateRange",
                    sortedPhotos.first().path,
                    endDate,
                    sortedPhotos.map { it.path }
                ))
            }
        }
        
        Log.d(TAG, "Generated ${memories.size} holiday memories")
        return memories
    }
    
    /**
     * Detect which holiday a date falls on, if any
     */
    private fun detectHoliday(date: Date): String? {
        // Maps a date to a localized holiday name, or to null when the date matches none. The
        // checks run in order and the first match wins.
        val calendar = Calendar.getInstance()
        calendar.time = date
        
        // The month is one-based from here on, so January is 1.
        val month = calendar.get(Calendar.MONTH) + 1  // Calendar months are 0-based
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // The application context keeps these lookups working while the fragment is detached on
        // the IO dispatcher.
        val context = PhotoApplication.getContext()
        
        // US and international holidays
        if (month == 1 && day == 1) return context.getString(R.string.holiday_new_year)
        if (month == 2 && day == 14) return context.getString(R.string.holiday_valentines_day)
        // Both Mar 20 and Mar 21 return the equinox name.
        if (month == 3 && day in 20..21) return context.getString(R.string.holiday_spring_equinox)
        if (month == 4 && day == 1) return context.getString(R.string.holiday_april_fools)
        if (month == 5 && day == 1) return context.getString(R.string.holiday_labor_day)
        if (month == 6 && day == 21) return context.getString(R.string.holiday_summer_solstice)
        if (month == 7 && day == 4) return context.getString(R.string.holiday_independence_day)
        if (month == 9 && day == 22) return context.getString(R.string.holiday_autumn_equinox)
        if (month == 10 && day == 31) return context.getString(R.string.holiday_halloween)
        if (month == 12 && day == 25) return context.getString(R.string.holiday_christmas)
        // Dec 31 is reached only after Dec 25 fails to match, so the two December checks never
        // overlap.
        if (month == 12 && day == 31) return context.getString(R.string.holiday_new_years_eve)
        
        // Chinese New Year, approximated as late January
        if (month == 1) {
            // Jan 1 has already returned New Year above, so in January only days 21 to 31 reach
            // the Chinese New Year check.
            if (isChineseNewYear(calendar)) return context.getString(R.string.holiday_chinese_new_year)
        }
        
        // Chinese National Day - October 1st
        if (month == 10 && isChineseNationalDay(calendar)) 
            // Oct 31 has already returned Halloween above, and only Oct 1 passes this check.
            return context.getString(R.string.holiday_chinese_national_day)
        
        // For example, Feb 20 falls through every check and returns null.
        return null
    }
    
    /**
     * Approximate check for Chinese New Year: days 21 to 31 of the month
     */
    private fun isChineseNewYear(calendar: Calendar): Boolean {
        // The caller passes only January dates, so this amounts to January 21 through 31
        // inclusive.
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        
        return day >= 21 && day <= 31
    }
    
    /**
     * Check if the date is the first day of the month (the caller restricts it to October)
     */
    private fun isChineseNationalDay(calendar: Calendar): Boolean {
        // Reached only for October dates, so a true result means October 1.
        return calendar.get(Calendar.DAY_OF_MONTH) == 1
    }
    
    private fun openPhoto(photoUri: String?) {
        if (photoUri == null) {
            Log.w(TAG, "Attempted to open null photo URI")
            return
        }
        
        Log.d(TAG, "Opening photo: $photoUri")
        
        // Use PhotoGridActivity to display the photo in full screen mode
        val intent = Intent(activity, PhotoGridActivity::class.java)
        // The same TYPE_PARAM value is used as in openMemory, so PhotoGridActivity receives both
        // kinds of launch under the memories type.
        intent.putExtra("INTENT_PARAM", IntentParam(0, "Memories"))
        intent.putExtra("TYPE_PARAM", TYPE_MEMORIES)
        
        // Create a memory group with just this one photo
        intent.putExtra("MEMORY_GROUP", MemoryGroup(
            MemoryGroupType.AUTO_GENERATED,
            "Memory",
            listOf(photoUri),  // Single photo for simple viewing
            "Single memory view"
        ))
        
        // startActivity throws if the fragment is not attached to an activity.
        startActivity(intent)
    }

    /**
     * Every memory from every section is passed on as a LOCATION group, whatever section it came
     * from. The group keeps the memory's title, paths, description, timestamp and cover path.
     */
    fun openMemory(memory: Memory) {
        Log.d(TAG, "Opening memory: ${memory.title} with ${memory.photos.size} photos")
        
        // Create a memory group from the memory
        val memoryGroup = MemoryGroup(
            type = MemoryGroupType.LOCATION,
            name = memory.title,
            photoUris = memory.photos,
            description = memory.description,
            createdAt = memory.date.time,
            coverPhotoUri = memory.uri
        )
        
        // Use PhotoGridActivity to display the memory in full screen mode
        val intent = Intent(activity, PhotoGridActivity::class.java)
        // The IntentParam title is the memory's title. For a city group, that is the city name.
        intent.putExtra("INTENT_PARAM", IntentParam(0, memory.title))
        intent.putExtra("TYPE_PARAM", TYPE_MEMORIES)
        intent.putExtra("MEMORY_GROUP", memoryGroup)
        
        // Log the intent extras for debugging
        Log.d(TAG, "Intent extras: TYPE_PARAM=5, MEMORY_GROUP=${memoryGroup.name}, photoCount=${memoryGroup.photoUris.size}")
        
        // startActivity requires the fragment to be attached. This method is called from adapter
        // click callbacks, which fire only while the list is on screen.
        startActivity(intent)
    }

    /**
     * Scan local photos to discover and create location-based memories.
     * 
     * This method:
     * 1. Iterates through all photos and videos on the device
     * 2. Extracts location data from each media item
     * 3. Groups media by location
     * 4. Creates memory objects for each location group
     * 
     * @param showProgress Whether to show a progress indicator during scanning
     * @return List of created location memories
     */
    internal suspend fun scanLocalPhotosForMemories(showProgress: Boolean = true): List<Memory> = withContext(Dispatchers.IO) {
        // Reads all images, then all videos, resolves GPS coordinates to a city for each item, and
        // groups the items by city name. createLocationMemories then turns the groups into
        // memories. The work runs on the IO dispatcher and reports progress on the Main dispatcher
        // when showProgress is true. Any failure returns an empty list, which the caller stores
        // and saves.
        val locationMemories = mutableListOf<Memory>()
        val photoGroups = mutableMapOf<String, MutableList<PhotoInfo>>()
        Log.d(TAG, "Starting to scan local media for memories")
        
        try {
            // This early exit returns an empty list that loadAllMemories ignores, because its own
            // isAdded check also fails.
            if (!isAdded) {
                Log.w(TAG, "Fragment not attached, aborting memory scan")
                return@withContext emptyList()
            }

            // The fragment's context is used here, so a detached fragment aborts the scan instead
            // of querying through the application.
            val contentResolver = context?.contentResolver ?: run {
                Log.w(TAG, "Context is null, aborting memory scan")
                return@withContext emptyList()
            }
            
            // Query both images and videos
            val imageProjection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE
            )
            
            // The video query uses the Video column constants, but its selection and sort order
            // below use the Images constant names.
            val videoProjection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.MIME_TYPE
            )
            
            // Both queries use the same taken-date filter and return rows newest first.
            val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"
            val selection = "${MediaStore.Images.Media.DATE_TAKEN} > 0"

            // Query both photos and videos
            val photoCursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageProjection,
                selection,
                null,
                sortOrder
            )
            // Both cursors stay open until their own use block below closes them.
            Log.d(TAG, "Photo cursor obtained: ${photoCursor?.count ?: 0} photos found")

            // The video cursor is opened before any photo is processed, so the total count that
            // drives progress is known up front.
            val videoCursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoProjection,
                selection,
                null,
                sortOrder
            )
            Log.d(TAG, "Video cursor obtained: ${videoCursor?.count ?: 0} videos found")

            // Track statistics
            var totalMediaFiles = 0
            var mediaWithLocation = 0
            var mediaWithoutLocation = 0
            var errorCount = 0

            // Counts photos and videos together for progress updates
            var processedCount = 0
            // Progress counts photos and videos together. For example, 200 photos and 50 videos
            // make 250 items.
            val totalItems = (photoCursor?.count ?: 0) + (videoCursor?.count ?: 0)
            
            // The label starts at "0 of total" before either loop begins.
            if (showProgress) {
                if (!isAdded) {
                    Log.w(TAG, "Fragment detached, cannot update progress UI")
                } else {
                    withContext(Dispatchers.Main) {
                        // Initialize progress tracking
                        scanningStatusText.text = getString(R.string.scan_photos_progress, 0, totalItems)
                    }
                }
            }

            // Process photos
            photoCursor?.use { cursor ->
                while (cursor.moveToNext() && isActive) {
                    // The loop condition checks isActive, so cancelling the job stops the loop at
                    // the next row without throwing.
                    totalMediaFiles++
                    processedCount++
                    
                    // Check attachment every 50 items
                    if (processedCount % 50 == 0 && !isAdded) {
                        // The attachment check runs only on every 50th item to keep it cheap. The
                        // break leaves the photo loop only, so the video loop still starts.
                        Log.w(TAG, "Fragment detached during photo processing, aborting scan")
                        break
                    }

                    // The UI updates on every 10th item. Each update switches to the Main
                    // dispatcher and back.
                    if (showProgress && processedCount % 10 == 0 && isAdded) {
                        withContext(Dispatchers.Main) {
                            // Integer percent: with 250 items, item 120 gives 120 × 100 / 250 =
                            // 48. The total > 0 check avoids dividing by zero when both cursors
                            // are empty.
                            scanningProgressBar.progress = if (totalItems > 0) processedCount * 100 / totalItems else 0
                            scanningStatusText.text = getString(R.string.scan_photos_progress, processedCount, totalItems)
                        }
                    }

                    try {
                        val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                        val dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN))
                        val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                        
                        Log.v(TAG, "Processing photo: $path")
                        
                        // Get GPS coordinates from the photo
                        val photoInfo = processMediaItem(id, path, dateTaken, mimeType, photoGroups)
                        // A null result covers photos with no GPS data, coordinates that resolve
                        // to no city, and failures inside processMediaItem, so all of them count
                        // as without location.
                        if (photoInfo != null) {
                            mediaWithLocation++
                        } else {
                            mediaWithoutLocation++
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error processing photo at position ${cursor.position}", e)
                        errorCount++
                    }
                }
            }

            // Process videos
            videoCursor?.use { cursor ->
                while (cursor.moveToNext() && isActive) {
                    // The video loop mirrors the photo loop and keeps incrementing the shared
                    // counters, so progress carries on from where the photos stopped.
                    totalMediaFiles++
                    processedCount++
                    
                    // Check attachment every 50 items
                    if (processedCount % 50 == 0 && !isAdded) {
                        Log.w(TAG, "Fragment detached during video processing, aborting scan")
                        // This break ends the video loop, which is the last loop, so processing
                        // goes straight on to the final progress update.
                        break
                    }

                    if (showProgress && processedCount % 10 == 0 && isAdded) {
                        withContext(Dispatchers.Main) {
                            scanningProgressBar.progress = if (totalItems > 0) processedCount * 100 / totalItems else 0
                            scanningStatusText.text = getString(R.string.scan_photos_progress, processedCount, totalItems)
                        }
                    }

                    try {
                        val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        val dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN))
                        val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                        
                        Log.v(TAG, "Processing video: $path")
                        
                        // Get GPS coordinates from the video
                        val videoInfo = processMediaItem(id, path, dateTaken, mimeType, photoGroups)
                        // When a video resolves to a city, processMediaItem has already added it
                        // to photoGroups under that city.
                        if (videoInfo != null) {
                            mediaWithLocation++
                        } else {
                            mediaWithoutLocation++
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error processing video at position ${cursor.position}", e)
                        errorCount++
                    }
                }
            }

            // Final progress update
            if (showProgress && isAdded) {
                // The bar is set to 100 and the label to "total of total" whenever the loops end
                // while attached, including after an early break.
                withContext(Dispatchers.Main) {
                    scanningProgressBar.progress = 100
                    scanningStatusText.text = getString(R.string.scan_photos_progress, totalItems, totalItems)
                }
            }

            Log.d(TAG, """Media scan summary:
                |Total media: $totalMediaFiles
                |Media with location: $mediaWithLocation
                |Media without location: $mediaWithoutLocation
                |Processing errors: $errorCount
                |Number of cities: ${photoGroups.size}
            """.trimMargin())

            // Create memories from grouped photos
            createLocationMemories(photoGroups, locationMemories)
            
            // Each entry corresponds to one city with at least two items. Cities with fewer items
            // are dropped inside createLocationMemories.
            Log.d(TAG, "Location memories created: ${locationMemories.size}")
            
            // Display the newly found memories
            if (showProgress && isAdded) {
                // Only the progress path pushes results into the adapter here. A background scan
                // relies on loadAllMemories calling displayCachedMemories afterwards.
                withContext(Dispatchers.Main) {
                    locationMemoriesAdapter.updateData(locationMemories, true)
                    locationMemoriesEmptyView.visibility = if (locationMemories.isEmpty()) View.VISIBLE else View.GONE
                    locationMemoriesRecyclerView.visibility = if (locationMemories.isEmpty()) View.GONE else View.VISIBLE
                }
            }

            // Sort memories by date
            if (locationMemories.size > 1) {
                // Sorts newest first by each memory's date, which createLocationMemories took from
                // the first item recorded for that city.
                locationMemories.sortByDescending { it.date }
            }

            // Log final memories
            locationMemories.forEachIndexed { index, memory ->
                Log.d(TAG, "Memory $index: ${memory.title}, Photos: ${memory.photos.size}")
            }

            // On a normal finish the list may still be empty when no item resolved to a city.
            return@withContext locationMemories

        } catch (e: Exception) {
            // Failures thrown outside the per-item try blocks, such as a failed query, end up
            // here.
            Log.e(TAG, "Error in scanLocalPhotosForMemories", e)
            if (showProgress && isAdded) {
                withContext(Dispatchers.Main) {
                    scanningStatusText.text = getString(R.string.scan_error, e.message)
                }
            }
            // An empty result on failure makes loadAllMemories clear the location cache and save
            // that empty list to disk.
            return@withContext emptyList()
        }
    }

    /**
     * Process a media item (photo or video) to extract location information
     */
    private suspend fun processMediaItem(
        id: Long,
        path: String,
        dateTaken: Long,
        mimeType: String,
        photoGroups: MutableMap<String, MutableList<PhotoInfo>>
    ): PhotoInfo? = withContext(Dispatchers.IO) {
        // Builds the item's content URI, reads its GPS coordinates, and resolves them to a city
        // name. Only when both succeed is the item recorded in photoGroups and returned. The
        // caller owns photoGroups; this method only adds to it.
        try {
            // The MediaStore collection is chosen by MIME type. Anything not starting with
            // "image/", including video types, gets a Video content URI.
            val contentUri = if (mimeType.startsWith("image/")) {
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            } else {
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            }
            
            // requireContext throws when the fragment is detached. The catch below then returns
            // null, so a detached scan counts the remaining items as without location.
            val locationInfo = LocationExtractor.extractGpsCoordinates(requireContext(), contentUri.toString())
            if (locationInfo != null) {
                // Items whose coordinates map to no city are dropped even though they have GPS
                // data.
                val city = LocationExtractor.getCityFromCoordinates(requireContext(), locationInfo)
                if (city != null) {
                    val mediaInfo = PhotoInfo(
                        id = id,
                        path = path,
                        dateTaken = dateTaken,
                        location = Location("").apply {
                            latitude = locationInfo.first
                            longitude = locationInfo.second
                        },
                        mimeType = mimeType
                    )
                    
                    // City names are the grouping keys, so two places that resolve to the same
                    // name share one group.
                    photoGroups.getOrPut(city) { mutableListOf() }.add(mediaInfo)
                    return@withContext mediaInfo
                }
            }
            return@withContext null
        } catch (e: Exception) {
            Log.e(TAG, "Error processing media item $path", e)
            // Any failure, including a detach, is reported to the caller as null rather than
            // thrown.
            return@withContext null
        }
    }

    /**
     * Create memories from grouped photos
     */
    private fun createLocationMemories(
        photoGroups: Map<String, List<PhotoInfo>>,
        memories: MutableList<Memory>
    ) {
        // Turns each city group into one memory, keeping the map's iteration order. The caller
        // sorts the list afterwards.
        for ((city, photos) in photoGroups) {
            Log.d(TAG, "Processing city: $city with ${photos.size} photos")
            // Cities with a single item are skipped. For example, 1 photo in one city produces
            // nothing, while 2 produce a memory.
            if (photos.size >= 2) {
                val dates = photos.map { Date(it.dateTaken) }
                // With at least two items in the group, both dates are always found, so the
                // description takes the range form.
                val startDate = dates.minOrNull()
                val endDate = dates.maxOrNull()
                // The range has no year, so a group spanning Mar 3 of one year and Jul 9 of
                // another reads "2 photos • Mar 3 - Jul 9".
                val dateFormat = SimpleDateFormat("MMM d", Locale.getDefault())
                
                val description = if (startDate != null && endDate != null) {
                    "${dateFormat.format(startDate)} - ${dateFormat.format(endDate)}"
                } else {
                    val dateFormat2 = SimpleDateFormat("MMM yyyy", Locale.getDefault())
                    dateFormat2.format(photos.first().dateTaken)
                }
                
                // The cover, id and date come from the first item recorded for the city. Photos
                // are processed before videos, each newest first, so that is the city's newest
                // photo when it has any photo, and otherwise its newest video.
                val memory = Memory(
                    photos.first().id,
                    city,
                    "${photos.size} photos • $description",
                    photos.first().path,
                    Date(photos.first().dateTaken),
                    photos.map { it.path }
                )
                memories.add(memory)
                Log.d(TAG, "Created location memory: ${memory.title} with ${photos.size} photos")
            }
        }
    }

    // Check if we have the required permissions
    private fun hasRequiredPermissions(): Boolean {
        // Decides whether onViewCreated may start loading. From Android 10 on, this check also
        // requires media location access, while onRequestPermissionsResult starts loading with
        // storage access alone.
        val context = requireContext()
        // Android 13 and later split storage access into separate image and video permissions, and
        // both are required here. Older versions use the single external storage read permission.
        val hasStorage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasImages = context.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
            val hasVideos = context.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
            hasImages && hasVideos
        } else {
            context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        // ACCESS_MEDIA_LOCATION allows reading the GPS data that MediaStore strips from media on
        // Android 10 and later.
        val hasMediaLocation = context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED

        Log.d(TAG, "Permissions check - Storage: $hasStorage, Media Location: $hasMediaLocation")
        
        // Media location permission is required as well from Android 10 on
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, missing either permission returns false.
            hasStorage && hasMediaLocation
        } else {
            hasStorage // On older versions, only storage permission is required
        }
    }

    // Request the required permissions
    private fun requestRequiredPermissions() {
        // Builds the same permission set that hasRequiredPermissions checks, so granting every
        // requested permission makes that check pass.
        val permissions = mutableListOf<String>()
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        
        // On Android 10 and later, media location is requested in the same dialog as the storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        
        Log.d(TAG, "Requesting permissions: ${permissions.joinToString()}")
        // The fragment's requestPermissions routes the answer to onRequestPermissionsResult with
        // STORAGE_PERMISSION_REQUEST_CODE.
        requestPermissions(permissions.toTypedArray(), STORAGE_PERMISSION_REQUEST_CODE)
    }

    /**
     * Runs once per view creation, before onResume. It wires the refresh button and, if
     * permissions allow, either redraws from memory or starts a scan. Otherwise it requests
     * permissions and leaves loading to the permission callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecyclerViews was already called from onCreateView, so this second call replaces
        // those adapters with new empty ones.
        Log.d(TAG, "onViewCreated called")
        
        // Initialize RecyclerViews
        setupRecyclerViews()
        
        // Set up refresh button
        view.findViewById<View>(R.id.refresh_memories_button)?.setOnClickListener {
            Log.d(TAG, "Refresh button clicked - forcing memory rescan")
            // The refresh button is looked up with a safe call, so a layout without it simply has
            // no manual refresh.
            forceRescanMemories()
        }
        
        // Check permissions before loading memories
        if (hasRequiredPermissions()) {
            // Decide whether to load from disk or do a fresh scan
            if (memoriesLoaded && !shouldRescanMemories()) {
                // When memories are already loaded and still fresh, nothing is rescanned.
                displayCachedMemories()
            } else {
                // Progress is shown only when nothing has been loaded yet. A stale-cache refresh
                // runs silently.
                loadAllMemories(!memoriesLoaded) // Show progress only for initial load
            }
        } else {
            // No loading happens on this path until the user answers the permission dialog.
            requestRequiredPermissions()
        }
    }

    /**
     * Handles the answer to requestRequiredPermissions. Storage access alone is enough to start a
     * full scan; a missing media location permission only shows a hint that links to the app
     * settings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Other request codes are ignored.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            val allStorageGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Each permission is found by name rather than by position. If the request was
                // interrupted and the arrays come back empty, indexOf returns −1 and the
                // permission counts as not granted.
                val imageIndex = permissions.indexOf(Manifest.permission.READ_MEDIA_IMAGES)
                val videoIndex = permissions.indexOf(Manifest.permission.READ_MEDIA_VIDEO)
                imageIndex >= 0 && grantResults[imageIndex] == PackageManager.PERMISSION_GRANTED &&
                videoIndex >= 0 && grantResults[videoIndex] == PackageManager.PERMISSION_GRANTED
            } else {
                val storageIndex = permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                storageIndex >= 0 && grantResults[storageIndex] == PackageManager.PERMISSION_GRANTED
            }

            val mediaLocationIndex = permissions.indexOf(Manifest.permission.ACCESS_MEDIA_LOCATION)
            // A missing entry counts as not granted, which is always the case below Android 10,
            // where this permission is not requested.
            val hasMediaLocation = mediaLocationIndex >= 0 && grantResults[mediaLocationIndex] == PackageManager.PERMISSION_GRANTED

            Log.d(TAG, "Permission result - Storage: $allStorageGranted, Media Location: $hasMediaLocation")

            if (allStorageGranted) {
                Log.d(TAG, "Essential storage permissions granted, loading memories")
                // This path starts a scan with progress, even when onViewCreated skipped loading
                // because media location was denied.
                loadAllMemories(true)
                
                // Show a message about location permission if needed
                if (!hasMediaLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The snackbar needs the fragment's root view; if the view is already gone,
                    // nothing is shown.
                    view?.let { rootView ->
                        Snackbar.make(
                            rootView,
                            R.string.permission_media_location_rationale,
                            Snackbar.LENGTH_LONG
                        ).setAction(R.string.settings) {
                            // Open app settings
                            val intent = Intent().apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts("package", requireContext().packageName, null)
                            }
                            startActivity(intent)
                        }.show()
                    }
                }
            } else {
                // With storage denied, no scan starts, and the snackbar offers a shortcut to the
                // app details settings screen.
                Log.w(TAG, "Essential storage permissions denied")
                view?.let { rootView ->
                    Snackbar.make(
                        rootView,
                        R.string.permission_reason_message,
                        Snackbar.LENGTH_LONG
                    ).setAction(R.string.settings) {
                        // Open app settings
                        val intent = Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            data = Uri.fromParts("package", requireContext().packageName, null)
                        }
                        startActivity(intent)
                    }.show()
                }
            }
        }
    }
    
    /**
     * Force a complete rescan of memories, ignoring cache timers
     */
    private fun forceRescanMemories() {
        // Clears the stored scan time and starts a scan with progress. Any scan already running is
        // cancelled by loadAllMemories.
        Log.d(TAG, "Forcing memory rescan")
        
        // Show a toast notification
        context?.let {
            Toast.makeText(it, R.string.scanning_photos, Toast.LENGTH_SHORT).show()
        }
        
        // Reset last scan time
        val prefs = requireContext().getSharedPreferences(MEMORY_CACHE_PREFS, Context.MODE_PRIVATE)
        // A zero timestamp makes shouldRescanMemories return true until the forced scan finishes
        // and stamps the current time. If that scan fails, later visits keep rescanning.
        prefs.edit().putLong(LAST_SCAN_TIME_KEY, 0L).apply()
        
        // Start the scan
        loadAllMemories(true)
    }

    // Cancel any running scan
    override fun onDestroy() {
        // Fragment destruction follows view destruction, which has already cancelled the
        // view-scoped coroutine. Cancelling the stored job again here is harmless.
        super.onDestroy()
        memoryScanJob?.cancel()
    }

    /**
     * The log tag is shared by every log call in this class.
     */
    companion object {
        private const val TAG = "MemoriesFragment"
    }
}
