/*
 * Shows a screen with three tabs: favorite images, user-made custom albums and a memories view.
 * The favorites and custom albums tabs fill a two-column RecyclerView, and the memories tab hosts
 * a child fragment in its own container. Each time the tab changes or the fragment resumes,
 * loadContent picks a loader from the two tab flags. Each list loader reads its data on
 * Dispatchers.IO, picks an ad slot with calculateAdPosition and builds a new adapter. The slot
 * index is kept both in the fragment, where the grid's span lookup reads it, and in the adapter,
 * which uses it to skip the ad when mapping rows to list items. If an ad fails, both copies are
 * reset to -1 and the row is removed, so the grid and the adapter stay consistent.
 */
package com.sollavex.multimedia.image.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.sollavex.multimedia.image.IntentParam
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.PhotoGridActivity
import com.sollavex.multimedia.image.ViewPagerActivity
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import com.sollavex.multimedia.image.utils.FavoritesManager
import com.sollavex.multimedia.image.utils.PreferenceHelper
import com.sollavex.multimedia.image.utils.Utils
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_CUSTOM_ALBUM
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_FAVORITES

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Views are looked up once in onCreateView, so the lateinit fields must not be read before that
 * call has run.
 */
class FavoritesFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var createAlbumButton: FloatingActionButton
    /**
     * The two flags together encode the current tab: favorites is (true, false), memories is
     * (false, true), and custom albums is (false, false). loadContent and
     * updateCreateButtonVisibility both depend on this encoding.
     */
    private var isFavoritesTab = true
    private var isMemoriesTab = false

    /**
     * Adapter position of the full-width ad row, or -1 when there is no ad. The span lookup in
     * setupRecyclerView reads this fragment-level copy, not the adapter's own copy.
     */
    private var adPosition = -1

    /**
     * Inflates the layout, caches the views, then wires the tabs, grid and button. setupTabs runs
     * before setupRecyclerView, so a first-visit jump to memories happens before the grid has a
     * layout manager.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_favorites, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.empty_view)
        tabLayout = view.findViewById(R.id.tab_layout)
        createAlbumButton = view.findViewById(R.id.create_album_button)

        val memoriesContainer = view.findViewById<FrameLayout?>(R.id.memories_container)
        memoriesContainer?.visibility = View.GONE // Hide memories container - we're using RecyclerView

        // Called before any tab listener exists, so selecting the starting tab here does not
        // trigger onTabSelected. The list itself is first filled by loadContent in onResume.
        setupTabs()
        setupRecyclerView()
        setupCreateAlbumButton()
        
        return view
    }

    /**
     * Reloads the active tab on every resume, so albums or favorites changed in other screens
     * appear when the user returns.
     */
    override fun onResume() {
        super.onResume()
        
        // Refresh the current tab
        loadContent()
    }

    /**
     * AD_TYPE and CONTENT_TYPE are the view types that both adapters return from getItemViewType.
     * The TAB_ values must match the order in which setupTabs adds the tabs.
     */
    companion object {
        // Ad unit ID
        const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"

        // View type constants for adapters
        private const val CONTENT_TYPE = 0
        private const val AD_TYPE = 1

        fun newInstance(): FavoritesFragment {
            return FavoritesFragment()
        }

        // Tab position constants
        private const val TAB_FAVORITES = 0
        private const val TAB_CUSTOM_ALBUMS = 1
        private const val TAB_MEMORIES = 2
    }

    /**
     * Adds the three tabs in the order favorites, custom albums, memories, so tab.position lines
     * up with the TAB_ constants. On the first run only, it opens the memories tab and stores a
     * preference flag so later runs open favorites.
     */
    private fun setupTabs() {
        // Add tabs
        val favoritesTab = tabLayout.newTab().setText(R.string.favorites)
        val customAlbumsTab = tabLayout.newTab().setText(R.string.custom_albums)
        val memoriesTab = tabLayout.newTab().setText(R.string.memories)
        
        tabLayout.addTab(favoritesTab)
        tabLayout.addTab(customAlbumsTab)
        tabLayout.addTab(memoriesTab)

        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        // Set default tab or memories tab (only visit memories tab once)
        val preferenceHelper = PreferenceHelper.getInstance(requireContext())
        // The flag is false only until this branch writes true, so the memories tab is forced just
        // once per stored preferences.
        val visitedMemoriesTab = preferenceHelper.getBoolean("visited_favorites_tab", false)
        
        if (!visitedMemoriesTab) {
            // First time: show memories tab and set flag to true
            tabLayout.selectTab(memoriesTab)
            preferenceHelper.setBoolean("visited_favorites_tab", true)
            // The flags must be set before updateCreateButtonVisibility and loadMemories run,
            // because both read them.
            isFavoritesTab = false
            isMemoriesTab = true
            updateCreateButtonVisibility()
            loadMemories()
        } else {
            // Not first time: show favorites tab
            tabLayout.selectTab(favoritesTab)
        }

        // Handle tab selection
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Derives both flags from the tab index. A position that is neither TAB_FAVORITES nor
            // TAB_MEMORIES leaves both false, which loadContent treats as custom albums.
            override fun onTabSelected(tab: TabLayout.Tab) {
                isFavoritesTab = tab.position == TAB_FAVORITES
                isMemoriesTab = tab.position == TAB_MEMORIES
                updateCreateButtonVisibility()
                // loadContent launches a coroutine for the list tabs, so the visibility changes
                // below run before the new data arrives.
                loadContent()

                // Switch containers
                val container = view?.findViewById<FrameLayout?>(R.id.memories_container)
                // In the memories branch the grid and empty text are hidden. In the other branch
                // only the container is hidden, and the loader later sets the grid or empty view
                // visible.
                if (isMemoriesTab) {
                    // Show memories container, hide recycler view
                    recyclerView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    container?.visibility = View.VISIBLE
                } else {
                    // Show recycler view, hide memories container
                    container?.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * The create-album button is visible only when both flags are false, which means only on the
     * custom albums tab.
     */
    private fun updateCreateButtonVisibility() {
        createAlbumButton.visibility = if (isFavoritesTab || isMemoriesTab) View.GONE else View.VISIBLE
    }

    /**
     * Two-column grid whose span lookup makes the ad row span both columns. Because
     * calculateAdPosition only returns even indexes, the ad always starts at column 0 and fills a
     * whole row.
     */
    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(context, 2)

        // Configure span size lookup for better layout control
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // This reads the fragment's adPosition at layout time. The loaders and
                // removeAdPosition therefore have to update it together with the adapter, or a
                // normal item would be stretched to full width.
                return if (position == adPosition) {
                    2 // Ad takes full width
                } else {
                    1 // Normal items take half width
                }
            }
        }

        recyclerView.layoutManager = layoutManager
    }

    private fun setupCreateAlbumButton() {
        createAlbumButton.setOnClickListener {
            showCreateAlbumDialog()
        }
        updateCreateButtonVisibility()
    }

    /**
     * The dialog calls back with a name, and the album is then saved with no photos. The list is
     * reloaded afterward, which replaces the adapter and picks a new ad slot.
     */
    private fun showCreateAlbumDialog() {
        val dialog = CreateCustomAlbumDialog.newInstance(object : CreateCustomAlbumDialog.AlbumNameCallback {
            override fun onAlbumNameSelected(albumName: String) {
                // Create the album using CustomAlbumsManager
                lifecycleScope.launch {
                    val newAlbum = CustomAlbum(albumName, emptyList())
                    CustomAlbumsManager.addAlbum(requireContext(), newAlbum)

                    // Refresh the list
                    loadCustomAlbums()
                }
            }
        })

        dialog.show(childFragmentManager, "create_album")
    }

    /**
     * The memories check comes after favorites, and anything else falls through to custom albums,
     * matching the flag encoding.
     */
    private fun loadContent() {
        when {
            isFavoritesTab -> loadFavorites()
            isMemoriesTab -> loadMemories()
            else -> loadCustomAlbums()
        }
    }

    /**
     * Returns an adapter index for the ad, or -1 for no ad. With 5 or 6 items the ad is always at
     * index 4. For 7 items maxPosition is 6, giving candidates 4 and 6. For 8 items, 7 is odd so
     * maxPosition is 6 (4 or 6). For 9 items maxPosition is 8 (4, 6 or 8).
     */
    private fun calculateAdPosition(contentSize: Int): Int {
        return when {
            contentSize < 5 -> -1 // No ad for less than 5 items
            contentSize <= 6 -> 4  // Fixed position 4 for 5-6 items
            else -> {
                // Random position for >6 items, ensuring it's even (for 2-column layout)
                // Make sure we don't go beyond the available positions
                val maxPosition = if ((contentSize - 1) % 2 != 0) contentSize - 2 else contentSize - 1
                val possiblePositions = (4..maxPosition step 2).toList()
                // For contentSize above 6, maxPosition is at least 6, so the range always has an
                // element and the fallback is not reached by this code.
                if (possiblePositions.isNotEmpty()) {
                    possiblePositions.random()
                } else {
                    4 // Fallback to position 4
                }
            }
        }
    }

    /**
     * Reads the favorite image strings off the main thread. It then shows the empty text or a new
     * FavoritesAdAdapter, and a tap opens ViewPagerActivity at the chosen image.
     */
    private fun loadFavorites() {
        lifecycleScope.launch {
            val favorites = withContext(Dispatchers.IO) {
                FavoritesManager.getFavorites(requireContext())
            }

            if (favorites.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                emptyView.setText(R.string.no_favorites_yet)
                // Resets the ad slot on an empty list so the span lookup cannot keep a full-width
                // span from an earlier load.
                adPosition = -1
            } else {
                recyclerView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                // The fragment copy must be set before the adapter is attached, because the span
                // lookup reads it during the layout that the new adapter triggers.
                adPosition = calculateAdPosition(favorites.size)
                recyclerView.adapter = FavoritesAdAdapter(favorites, adPosition) { imageUri ->
                    val intent = Intent(activity, ViewPagerActivity::class.java).apply {
                        // The receiving activity reads INTENT_PARAM, TYPE_PARAM and
                        // selected_image_path. These keys and types must stay in step with that
                        // activity.
                        putExtra("INTENT_PARAM", IntentParam(0, "Favorites") as Serializable)
                        putExtra("TYPE_PARAM", TYPE_FAVORITES)
                        putExtra("selected_image_path", imageUri)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Adds MemoriesFragment only while the container has no child views, so repeated calls from
     * tab switches or onResume do not stack new instances. It then shows the container and hides
     * the list views.
     */
    private fun loadMemories() {
        // Load MemoriesFragment into the container
        val container = view?.findViewById<FrameLayout?>(R.id.memories_container)
        if (container != null && container.childCount == 0) {
            val memoriesFragment = MemoriesFragment()
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.memories_container, memoriesFragment)
            // commitAllowingStateLoss lets the transaction commit even after the fragment's state
            // has been saved, instead of throwing.
            fragmentTransaction.commitAllowingStateLoss()
        }
        container?.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    /**
     * Same flow as loadFavorites, but for custom albums. A tap opens PhotoGridActivity with the
     * album passed as a Parcelable, and a long press asks whether to delete it.
     */
    private fun loadCustomAlbums() {
        lifecycleScope.launch {
            val customAlbums = withContext(Dispatchers.IO) {
                CustomAlbumsManager.getAlbums(requireContext())
            }

            if (customAlbums.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                emptyView.setText(R.string.no_custom_albums_yet)
                adPosition = -1
            } else {
                recyclerView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                // As in loadFavorites, the fragment copy of the slot is set before the adapter so
                // the span lookup matches the adapter's row layout.
                adPosition = calculateAdPosition(customAlbums.size)
                recyclerView.adapter = CustomAlbumsAdAdapter(customAlbums, adPosition,
                    onItemClick = { album ->
                        // Navigate to PhotoGridActivity for the custom album
                        val intent = Intent(activity, PhotoGridActivity::class.java).apply {
                            putExtra("INTENT_PARAM", IntentParam(0, album.name) as Serializable)
                            putExtra("TYPE_PARAM", TYPE_CUSTOM_ALBUM)
                            putExtra("custom_album", album as Parcelable)
                        }
                        startActivity(intent)
                    },
                    onItemLongClick = { album ->
                        // Show delete confirmation dialog
                        showDeleteAlbumDialog(album)
                        true
                    })
            }
        }
    }

    /**
     * Does nothing when the fragment is detached and has no context. Only the positive button
     * deletes, and dismissing the dialog changes nothing.
     */
    private fun showDeleteAlbumDialog(album: CustomAlbum) {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setTitle(R.string.delete_custom_album_title)
                .setMessage(getString(R.string.delete_custom_album_message, album.name))
                .setPositiveButton(R.string.button_positive) { _, _ ->
                    deleteCustomAlbum(album)
                }
                .setNegativeButton(R.string.button_negative, null)
                .show()
        }
    }

    /**
     * Deletes by album name on the IO dispatcher. The toast and the list reload happen only when
     * deleteAlbum reports success, so a failed delete leaves the screen unchanged.
     */
    private fun deleteCustomAlbum(album: CustomAlbum) {
        lifecycleScope.launch {
            val success = withContext(Dispatchers.IO) {
                CustomAlbumsManager.deleteAlbum(requireContext(), album.name)
            }

            if (success) {
                context?.let {
                    Toast.makeText(it, getString(R.string.custom_album_deleted, album.name), Toast.LENGTH_SHORT).show()
                }
                // Refresh the list
                loadCustomAlbums()
            }
        }
    }

    /**
     * Adapter over favorite image strings with at most one ad row inserted at adPosition. Rows
     * after the ad are shifted down by one, and the adapter keeps its own copy of the slot so it
     * can drop the ad without rebuilding.
     */
    inner class FavoritesAdAdapter(
        private val favorites: List<String>,
        private var adPosition: Int,
        private val onItemClick: (String) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The ad counts as an extra row only when a slot is set and lies inside the list. For
         * example, with 5 favorites and slot 4 there are 6 rows.
         */
        override fun getItemCount(): Int {
            return if (adPosition != -1 && adPosition < favorites.size) {
                favorites.size + 1
            } else {
                favorites.size
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (adPosition != -1 && position == adPosition && adPosition < favorites.size) {
                AD_TYPE
            } else {
                CONTENT_TYPE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == AD_TYPE) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad_view, parent, false)
                AdViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false)
                FavoriteViewHolder(view)
            }
        }

        /**
         * Maps an adapter position to a list index by subtracting one past the ad. With the ad at
         * 4, position 5 binds favorites[4] and positions 0 to 3 bind directly.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FavoriteViewHolder) {
                val actualPosition = if (adPosition != -1 && position > adPosition && adPosition < favorites.size) {
                    position - 1
                } else {
                    position
                }
                // The bounds check skips binding instead of indexing past the list if a position
                // does not map to a valid index.
                if (actualPosition < favorites.size) {
                    holder.bind(favorites[actualPosition])
                }
            } else if (holder is AdViewHolder) {
                holder.loadAd()
            }
        }

        inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val imageView: ImageView = itemView.findViewById(R.id.favorite_image)

            /**
             * The listener is set once per holder. It reads adapterPosition at tap time, so it
             * follows the row the holder currently shows and ignores taps during a removal
             * (NO_POSITION).
             */
            init {
                itemView.setOnClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        // Uses the same ad-offset mapping as onBindViewHolder, so a tap always
                        // opens the image shown in that cell.
                        val actualPosition = if (adPosition != -1 && position > adPosition && adPosition < favorites.size) {
                            position - 1
                        } else {
                            position
                        }
                        onItemClick(favorites[actualPosition])
                    }
                }
            }

            fun bind(imageUri: String) {
                // Handle both HTTP URLs and local file paths
                if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
                    // Load HTTP URLs directly with Glide
                    Glide.with(itemView.context)
                        .load(imageUri)
                        .apply(RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_loading)
                            .error(R.drawable.ic_error))
                        .into(imageView)
                } else {
                    // For local files, add file:// prefix if not present
                    val uriString = if (!imageUri.startsWith("file://")) {
                        "file://$imageUri"
                    } else {
                        imageUri
                    }

                    Glide.with(itemView.context)
                        .load(uriString)
                        .apply(RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_loading)
                            .error(R.drawable.ic_error))
                        .into(imageView)
                }
            }
        }

        /**
         * Holder for the ad row. It requests a native express ad into its container and removes
         * the row when no ad arrives or the ad fails to render.
         */
        inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adContainer: FrameLayout = itemView.findViewById(R.id.ad_container)

            /**
             * Posting to the container defers the request through the view's message queue. A new
             * ad request is made each time the row is bound.
             */
            fun loadAd() {
                adContainer.post {
                    // Calculate optimal ad size based on actual device screen dimensions
                    val screenWidth = Utils.getScreenWidth(activity) - Utils.dpToPx(16) // Account for margins
                    val adWidth = screenWidth
                    val adHeight = Utils.dpToPx(100) // Ad height of 100dp

                    val adSize = ADSize(adWidth, adHeight)

                    // Create native express ad with location ID
                    val nativeExpressAD = NativeExpressAD(
                        context,
                        adSize,
                        AD_UNIT_ID,
                        object : NativeExpressAD.NativeExpressADListener {
                            // Only the first returned view is used. Old views are cleared first,
                            // so a rebound row never shows two ads.
                            override fun onADLoaded(adItems: MutableList<NativeExpressADView>?) {
                                if (adItems != null && adItems.isNotEmpty()) {
                                    adContainer.removeAllViews()
                                    val adView = adItems[0]
                                    // Set layout params to fill container
                                    adView.layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT
                                    )
                                    adContainer.addView(adView)
                                    // render is called after the view is attached. Its result
                                    // arrives through onRenderSuccess or onRenderFail.
                                    adView.render()
                                } else {
                                    // A null or empty result is handled like onNoAD: the ad row is
                                    // dropped.
                                    removeAdPosition()
                                }
                            }

                            override fun onRenderSuccess(adView: NativeExpressADView?) {
                                // Ad rendered successfully
                            }

                            // A render failure also removes the row, so a blank full-width row is
                            // not left in the grid.
                            override fun onRenderFail(adView: NativeExpressADView?) {
                                removeAdPosition()
                            }

                            override fun onADExposure(adView: NativeExpressADView?) {
                                // Ad exposure
                            }

                            override fun onADClicked(adView: NativeExpressADView?) {
                                // Ad clicked
                            }

                            override fun onADClosed(adView: NativeExpressADView?) {
                                // Ad closed
                            }

                            // No ad available, so the row is taken out of the list.
                            override fun onNoAD(error: AdError?) {
                                removeAdPosition()
                            }

                            override fun onADLeftApplication(adView: NativeExpressADView?) {
                                // App left - user navigated away
                            }
                        }
                    )

                    // Requests a single ad, which matches the one view consumed in onADLoaded.
                    nativeExpressAD.loadAD(1)
                }
            }

            /**
             * Runs on the UI thread before touching adapter state. Clearing the adapter's slot
             * first makes getItemCount drop by one before notifyItemRemoved, so the reported
             * removal matches the new count.
             */
            private fun removeAdPosition() {
                activity?.runOnUiThread {
                    val position = adapterPosition
                    // A holder that is no longer bound (NO_POSITION) is skipped, which leaves the
                    // slot unchanged.
                    if (position != RecyclerView.NO_POSITION) {
                        // This assigns the enclosing adapter's private adPosition, which shadows
                        // the fragment field of the same name. That is why the next line names the
                        // fragment explicitly.
                        adPosition = -1
                        // Keep the span lookup in sync so no item keeps the full-width span
                        this@FavoritesFragment.adPosition = -1
                        notifyItemRemoved(position)
                    }
                }
            }
        }
    }

    /**
     * Same ad-slot scheme as FavoritesAdAdapter, applied to CustomAlbum items, with both tap and
     * long-press callbacks. The two callbacks receive the album behind the row, mapped past the
     * ad.
     */
    inner class CustomAlbumsAdAdapter(
        private val albums: List<CustomAlbum>,
        private var adPosition: Int,
        private val onItemClick: (CustomAlbum) -> Unit,
        private val onItemLongClick: (CustomAlbum) -> Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Adds one row for the ad only when the slot is set and lies inside the album list.
         */
        override fun getItemCount(): Int {
            return if (adPosition != -1 && adPosition < albums.size) {
                albums.size + 1
            } else {
                albums.size
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (adPosition != -1 && position == adPosition && adPosition < albums.size) {
                AD_TYPE
            } else {
                CONTENT_TYPE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == AD_TYPE) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad_view, parent, false)
                AdViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_custom_album, parent, false)
                CustomAlbumViewHolder(view)
            }
        }

        /**
         * Positions after the ad bind albums[position - 1]. The bounds check skips any position
         * that falls outside the list.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CustomAlbumViewHolder) {
                val actualPosition = if (adPosition != -1 && position > adPosition && adPosition < albums.size) {
                    position - 1
                } else {
                    position
                }
                if (actualPosition < albums.size) {
                    holder.bind(albums[actualPosition])
                }
            } else if (holder is AdViewHolder) {
                holder.loadAd()
            }
        }

        /**
         * Shows an album's name, photo count, creation date and a cover taken from its first
         * photo.
         */
        inner class CustomAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val coverImageView: ImageView = itemView.findViewById(R.id.album_cover)
            private val nameTextView: TextView = itemView.findViewById(R.id.album_name)
            private val countTextView: TextView = itemView.findViewById(R.id.photo_count)
            private val dateTextView: TextView = itemView.findViewById(R.id.date_created)

            /**
             * One formatter per holder, using the device's default locale for month names.
             */
            private val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

            init {
                itemView.setOnClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        // Same ad-offset mapping as onBindViewHolder, so the tapped album is the
                        // one displayed.
                        val actualPosition = if (adPosition != -1 && position > adPosition && adPosition < albums.size) {
                            position - 1
                        } else {
                            position
                        }
                        onItemClick(albums[actualPosition])
                    }
                }

                // Add long click listener for delete functionality
                itemView.setOnLongClickListener {
                    // Returns the callback's result, so the press is consumed only when the
                    // callback says so. An unbound holder returns false and the press is not
                    // consumed.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val actualPosition = if (adPosition != -1 && position > adPosition && adPosition < albums.size) {
                            position - 1
                        } else {
                            position
                        }
                        onItemLongClick(albums[actualPosition])
                    } else {
                        false
                    }
                }
            }

            fun bind(album: CustomAlbum) {
                nameTextView.text = album.name
                // The photo count is passed twice: once to choose the plural form and once as the
                // format argument.
                countTextView.text = itemView.context.resources.getQuantityString(
                    R.plurals.photo_count, album.photoUris.size, album.photoUris.size
                )
                // createdAt is formatted directly by SimpleDateFormat, so it must be a type that
                // formatter accepts.
                dateTextView.text = dateFormat.format(album.createdAt)

                // Load cover image if available
                if (album.photoUris.isNotEmpty()) {
                    val imageUri = album.photoUris.first()
                    if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
                        // Load HTTP URLs directly with Glide
                        Glide.with(itemView.context)
                            .load(imageUri)
                            .apply(RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.ic_photo_album)
                                .error(R.drawable.ic_photo_album))
                            .into(coverImageView)
                    } else {
                        // For local files, add file:// prefix if not present
                        val uriString = if (!imageUri.startsWith("file://")) {
                            "file://$imageUri"
                        } else {
                            imageUri
                        }

                        // The album icon is used both as the placeholder and as the error image,
                        // so a failed load still shows an album-style cover.
                        Glide.with(itemView.context)
                            .load(uriString)
                            .apply(RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.ic_photo_album)
                                .error(R.drawable.ic_photo_album))
                            .into(coverImageView)
                    }
                } else {
                    // Setting the icon explicitly clears any cover left over from a recycled
                    // holder that showed another album.
                    coverImageView.setImageResource(R.drawable.ic_photo_album)
                }
            }
        }

        /**
         * Ad holder that belongs to this adapter. It uses the same sizing and load flow as the
         * favorites ad holder, and removes the row from this adapter on failure.
         */
        inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adContainer: FrameLayout = itemView.findViewById(R.id.ad_container)

            fun loadAd() {
                adContainer.post {
                    // Calculate optimal ad size based on actual device screen dimensions
                    val screenWidth = Utils.getScreenWidth(activity) - Utils.dpToPx(16) // Account for margins
                    val adWidth = screenWidth
                    val adHeight = Utils.dpToPx(100) // Ad height of 100dp

                    val adSize = ADSize(adWidth, adHeight)

                    // Create native express ad with location ID
                    val nativeExpressAD = NativeExpressAD(
                        context,
                        adSize,
                        AD_UNIT_ID,
                        object : NativeExpressAD.NativeExpressADListener {
                            // Keeps only the first ad view and clears the container first. An
                            // empty or null result drops the row instead.
                            override fun onADLoaded(adItems: MutableList<NativeExpressADView>?) {
                                if (adItems != null && adItems.isNotEmpty()) {
                                    adContainer.removeAllViews()
                                    val adView = adItems[0]
                                    // Set layout params to fill container
                                    adView.layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT
                                    )
                                    adContainer.addView(adView)
                                    adView.render()
                                } else {
                                    removeAdPosition()
                                }
                            }

                            override fun onRenderSuccess(adView: NativeExpressADView?) {
                                // Ad rendered successfully
                            }

                            override fun onRenderFail(adView: NativeExpressADView?) {
                                removeAdPosition()
                            }

                            override fun onADExposure(adView: NativeExpressADView?) {
                                // Ad exposure
                            }

                            override fun onADClicked(adView: NativeExpressADView?) {
                                // Ad clicked
                            }

                            override fun onADClosed(adView: NativeExpressADView?) {
                                // Ad closed
                            }

                            override fun onNoAD(error: AdError?) {
                                removeAdPosition()
                            }

                            override fun onADLeftApplication(adView: NativeExpressADView?) {
                                // App left - user navigated away
                            }
                        }
                    )

                    // One ad per request.
                    nativeExpressAD.loadAD(1)
                }
            }

            /**
             * Clears this adapter's slot before notifyItemRemoved so the item count already
             * matches the removal. It also clears the fragment's slot so the span lookup stops
             * widening that position.
             */
            private fun removeAdPosition() {
                activity?.runOnUiThread {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        adPosition = -1
                        // Keep the span lookup in sync so no item keeps the full-width span
                        this@FavoritesFragment.adPosition = -1
                        notifyItemRemoved(position)
                    }
                }
            }
        }
    }
}
