/*
 * Shows the device's video albums as a three-column grid with one ad cell at a random position.
 * loadAlbums reads album names from the MediaStore on the IO dispatcher into displayedAlbums,
 * moves the camera album to the front and picks adPosition; the fragment and its adapter share
 * both values. displayAlbums must succeed with permission granted before a refresh can reuse the
 * adapter: it builds the adapter and registers a content observer, so video changes trigger a
 * rebuild. Each album cell loads its count and cover in its own coroutine, and an album that comes
 * back empty makes checkAlbums reload the list.
 */
package com.sollavex.multimedia.image.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sollavex.multimedia.image.IntentParam
import com.sollavex.multimedia.image.MainActivity
import com.sollavex.multimedia.image.PhotoApplication
import com.sollavex.multimedia.image.PhotoGridActivity
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.utils.GridSpacingItemDecoration
import com.sollavex.multimedia.image.utils.Utils
import com.sollavex.multimedia.image.views.DataUtils
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.EasyPermissions

/**
 * Fragment holding the video album grid; its view is built in onCreateView, and onDestroyView
 * stops the content observer.
 */
class VideoFragment : Fragment() {
    private var mRecyclerView: RecyclerView? = null
    /**
     * Album names in display order, with the camera album first; null until the first load, and
     * the adapter reads null as empty.
     */
    private var displayedAlbums: Array<String>? = null
    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder.
     */
    private val ALBUM_TYPE = 0
    private val AD_TYPE = 1
    /**
     * Adapter index of the ad cell, or -1 for none; album cells after it are shifted by one when
     * bound. loadAlbums sets it, checkAlbums clamps it and removeAdPosition clears it.
     */
    private var adPosition = -1
    private val AD_POSITION_KEY = "ad_position_video"
    /**
     * Shown while runtime permissions are missing; onResume uses its visibility to decide whether
     * to check again.
     */
    private var textNoPermission: TextView? = null
    /**
     * displayAlbums replaces it with a new adapter after every successful load; null until the
     * first one.
     */
    var mAdapter: VideoRecyclerAdapter? = null
    /**
     * Delivers on the main looper; each change to the video collection reruns displayAlbums, which
     * rebuilds the adapter and registers this observer again.
     */
    private val mContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            activity?.runOnUiThread {
                displayAlbums()
            }
        }
    }

    /**
     * Width and cover height of one grid cell in pixels, fixed in onCreateView and handed to each
     * adapter and ad cell.
     */
    private var cellSize: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_album_page, container, false)
        val margin = 30
        val screenWidth = Utils.getScreenWidth(activity) - Utils.dpToPx(margin)
        // Three columns share the screen width minus 30dp: on a 1080px screen where dpToPx(30)
        // gives 90, each cell is (1080 - 90) / 3 = 330px.
        cellSize = screenWidth / 3
        textNoPermission = root.findViewById(R.id.text_no_permission)
        // Tapping the text opens this app's system details screen, where permissions can be
        // granted; the flags launch it as a new task kept out of history and recents.
        textNoPermission?.setOnClickListener {
            val packageName = PhotoApplication.getContext().packageName
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            activity?.startActivity(intent)

            AlbumFragment.permissionGranted = true
        }
        mRecyclerView = root.findViewById(R.id.album_recycler_view)

        // Three spans per row, matching the cell size computed above.
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                mAdapter?.getItemViewType(position)
                // Ads occupy a single cell like albums
                return 1
            }
        }
        mRecyclerView?.layoutManager = gridLayoutManager
        val spacingInPixels = Utils.dpToPx(6)
        val paddingInPixels = Utils.dpToPx(2)
        // Adds 6dp of spacing between the three columns and none at the outer edges, plus 2dp
        // padding that content scrolls through because clipToPadding is off.
        mRecyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                spacingInPixels,
                false
            )
        )
        mRecyclerView?.setPadding(
            paddingInPixels,
            paddingInPixels,
            paddingInPixels,
            paddingInPixels
        )
        mRecyclerView?.setClipToPadding(false)

        // Needed for onCreateOptionsMenu to be called and add the camera action.
        setHasOptionsMenu(true)
        return root
    }

    override fun onResume() {
        super.onResume()

        // Once permission is known, only the data is refreshed into the existing adapter.
        // Otherwise the check runs again only while the no-permission text is showing.
        // Without an adapter there is nothing to refresh yet, so the permission is checked again.
        if (AlbumFragment.permissionGranted && mAdapter != null) {
            // Reloads the list and picks a new ad position, then pushes both into the existing
            // adapter; loadAlbums already updates it once, so the adapter is updated twice.
            lifecycleScope.launch {
                loadAlbums()
                // Update UI on the main thread
                withContext(Dispatchers.Main) {
                    // Update UI here
                    mAdapter?.updateData(displayedAlbums ?: emptyArray()) // Update the adapter with new data
                }
            }
        } else {
            // While the no permission text is shown, check the permission again
            if (textNoPermission?.visibility == View.VISIBLE) {
                displayAlbums()
            }
        }
    }

    /**
     * The first load happens here, after onCreateView has set up the no-permission text and the
     * recycler view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        displayAlbums()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The string resource id also serves as the item id that onOptionsItemSelected compares
        // against.
        menu.add(Menu.NONE, R.string.menu_camera, 1, getString(R.string.menu_camera))
            .setIcon(R.drawable.ic_action_camera)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.string.menu_camera) {
            try {
                // Opens a camera app in still image mode; when no app matches, the exception is
                // swallowed and the item still counts as handled.
                val intent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No camera app available
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks every permission in MainActivity.runtimePermissions. All of them must be held before
     * the grid loads; otherwise only the no-permission text is shown. Called from
     * onActivityCreated, onResume and the content observer.
     */
    fun displayAlbums() {
        activity?.let {
            if (EasyPermissions.hasPermissions(it, *MainActivity.runtimePermissions)) {
                textNoPermission?.visibility = View.GONE
                AlbumFragment.permissionGranted = true

                // Runs in the fragment's lifecycle scope, so the load is cancelled if the fragment
                // is destroyed first.
                lifecycleScope.launch {
                    // Launch on the IO dispatcher for database operations
                    loadAlbums()

                    // Update UI on the main thread
                    withContext(Dispatchers.Main) {
                        // Update UI here
                        mAdapter =
                            VideoRecyclerAdapter(displayedAlbums ?: emptyArray(), cellSize) { albumName ->
                                onAlbumClick(albumName)
                            }
                        mRecyclerView?.adapter = mAdapter

                        // register ContentObserver, once: an earlier registration is undone first
                        activity?.contentResolver?.unregisterContentObserver(mContentObserver)
                        // Watches the external video collection; with notifyForDescendants false,
                        // only notifications for this URI are delivered, not those for its
                        // descendant URIs.
                        activity?.contentResolver?.registerContentObserver(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            false,
                            mContentObserver
                        )
                    }
                }
            } else {
                textNoPermission?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the album list the grid shows and picks a new ad position. use closes the cursor even
     * if reading throws.
     */
    private suspend fun loadAlbums() {
        withContext(Dispatchers.IO) {
            val contentResolver = PhotoApplication.getContext().contentResolver
            val projection = arrayOf(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            // Zero-byte videos are left out, and the newest-first sort means each album takes the
            // place of its most recent video once duplicates are dropped.
            val selection = MediaStore.Video.Media.SIZE + " > 0"
            val sort = MediaStore.Video.Media.DATE_ADDED + " DESC"

            contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                sort
            )?.use { videoCursor ->
                val albums = mutableListOf<String>()
                while (videoCursor.moveToNext()) {
                    val columnIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                    val albumName = videoCursor.getString(columnIndex)
                    // Null, blank and repeated names are skipped, so each album appears once, in
                    // first-seen order.
                    if (!albumName.isNullOrBlank() && !albums.contains(albumName)) {
                        albums.add(albumName)
                    }
                }
                displayedAlbums = albums.filter { it.isNotBlank() }.toTypedArray()
                displayedAlbums?.let { displayedAlbums ->
                    for (i in 0..displayedAlbums.lastIndex) {
                        // The first camera album found is swapped with index 0, so the album that
                        // was first takes its old slot: [Trips, Camera, Work] becomes [Camera,
                        // Trips, Work].
                        if (checkIsCamera(displayedAlbums[i])) {
                            val tmp = displayedAlbums[i]
                            displayedAlbums[i] = displayedAlbums[0]
                            displayedAlbums[0] = tmp
                            break
                        }
                    }
                    // Pick a random ad position for the loaded albums
                    val size = displayedAlbums.size
                    // With 5 albums, nextInt(4) gives 0 to 3, so the ad never lands after the last
                    // album; with one album the ad sits after it at index 1, and with no albums
                    // there is no ad.
                    adPosition = when {
                        size > 1 -> Random.nextInt(size - 1)
                        size == 1 -> 1
                        else -> -1
                    }
                    // Pushes the new list to whatever adapter exists now; during displayAlbums
                    // that is the previous adapter or none, and it is replaced right after.
                    withContext(Dispatchers.Main) {
                        mAdapter?.updateData(this@VideoFragment.displayedAlbums ?: emptyArray())
                    }
                }
            }
        }
    }

    /**
     * True for any of three fixed album names, compared ignoring case.
     */
    private fun checkIsCamera(albumName: String): Boolean {
        return albumName.equals("camera", true) || albumName.equals("相片", true) || albumName.equals(
            "照片",
            true
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops change callbacks once the grid view is gone, so displayAlbums does not run against
        // a destroyed view.
        activity?.contentResolver?.unregisterContentObserver(mContentObserver)
    }

    /**
     * Reloads the album list into the existing adapter after a cell finds its album empty.
     */
    internal suspend fun checkAlbums() {
        withContext(Dispatchers.IO) {
            val contentResolver = PhotoApplication.getContext().contentResolver
            val projection = arrayOf(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)

            contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
            )?.use { videoCursor ->
                val albums = mutableListOf<String>()
                while (videoCursor.moveToNext()) {
                    val columnIndex =
                        videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                    val albumName = videoCursor.getString(columnIndex)
                    if (!albumName.isNullOrBlank() && !albums.contains(albumName)) {
                        albums.add(albumName)
                    }
                }
                // Unlike loadAlbums, this query has no size filter and no sort, and adPosition is
                // not picked again. The existing ad slot is reused against the new list, moved to
                // its end when the list got shorter.
                displayedAlbums = albums.toTypedArray()
                displayedAlbums?.let {
                    for (i in 0..it.lastIndex) {
                        if (checkIsCamera(it[i])) {
                            val tmp = it[i]
                            it[i] = it[0]
                            it[0] = tmp
                            break
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // Set on main just before updateData, so getItemCount and getItemViewType
                        // see the clamped value together with the new list.
                        adPosition = minOf(adPosition, it.size)
                        mAdapter?.updateData(this@VideoFragment.displayedAlbums ?: emptyArray())
                    }
                }
            }
        }
    }

    /**
     * Starts PhotoGridActivity with an IntentParam holding the album name and a fixed TYPE_PARAM
     * of 1.
     */
    internal fun onAlbumClick(albumName: String) {
        val intent = Intent(activity, PhotoGridActivity::class.java)
        intent.putExtra("INTENT_PARAM", IntentParam(0, albumName))
        intent.putExtra("TYPE_PARAM", 1)
        startActivity(intent)
    }

    companion object {
        /**
         * Ad unit id sent with every ad request made by AdViewHolder.
         */
        const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"

        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    /**
     * Adapter for the album grid. albums holds only names, while the ad cell comes from the
     * fragment's adPosition, so item count and indices depend on both.
     */
    inner class VideoRecyclerAdapter(
        private var albums: Array<String>,
        private val cellSize: Int,
        private val onItemClick: (String) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Drops blank names again and redraws every cell; adPosition is read from the fragment, so
         * callers must set it before calling this.
         */
        fun updateData(newAlbums: Array<String>) {
            val newList = newAlbums.filter { it.isNotBlank() }.toTypedArray()
            albums = newList
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            // -1 disables the ad cell; otherwise only that one index is an ad.
            return if (adPosition != -1 && position == adPosition) AD_TYPE else ALBUM_TYPE
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The ad type gets the ad layout and holder; every other type gets an album cell sized
            // by cellSize.
            return if (viewType == AD_TYPE) {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_ad_view, parent, false)
                AdViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.album_grid_item, parent, false)
                VideoViewHolder(view, cellSize)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is VideoViewHolder) {
                // Album cells after the ad read one index back: with adPosition 2, adapter
                // position 3 shows albums[2], while positions before the ad map directly.
                val adjustedPosition = if (position > adPosition && adPosition != -1) {
                    position - 1
                } else {
                    position
                }
                val albumName = albums[adjustedPosition]
                holder.bind(albumName)
                // A recycled row drops the load of the album it showed before.
                holder.loadJob?.cancel()
                // The new load is stored on the holder so that the next bind can cancel it.
                holder.loadJob = lifecycleScope.launch {
                    loadAlbumData(albumName, holder)
                }
            } else if (holder is AdViewHolder) {
                // Each bind of the ad cell starts a new ad request.
                holder.loadAd()
            }
        }

        override fun getItemCount(): Int {
            val baseCount = albums.size
            // One extra item for the ad, but only when albums exist: 4 albums with an ad give 5
            // items, and 0 albums give 0.
            return if (adPosition != -1 && baseCount > 0) baseCount + 1 else baseCount
        }

        /**
         * Fills one album cell with its video count and a cover taken from the first row of
         * DataUtils' cursor, reading column 1 as the file path. The query runs on IO, and views
         * are touched only on Main.
         */
        internal suspend fun loadAlbumData(albumName: String, holder: VideoViewHolder) {
            withContext(Dispatchers.IO) {
                val videoCursor = DataUtils.getVideoCursor(PhotoApplication.getContext(), albumName)
                videoCursor?.use { cursor ->
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        val albumCount = cursor.count
                        val displayName = albumName
                        // Get path
                        var imgFileName = cursor.getString(1)
                        if (!imgFileName.startsWith("file://")) {
                            imgFileName = "file://$imgFileName"
                        }
                        withContext(Dispatchers.Main) {
                            // Update UI here
                            holder.textView.text = "$displayName ($albumCount)"
                            holder.albumName = displayName
                            // Load image using Glide
                            activity?.let {
                                // Tied to the activity, so the request follows its lifecycle;
                                // without an activity no cover is loaded.
                                Glide.with(it)
                                    .load(imgFileName)
                                .placeholder(R.drawable.ic_image_loading)
                                .error(R.drawable.ic_error)
                                .centerCrop()
                                    .into(holder.imageView)
                            }
                        }
                    } else {
                        // An album with no rows is treated as stale, so checkAlbums reloads the
                        // whole list in the fragment's scope rather than under this cell's job.
                        withContext(Dispatchers.Main) {
                            lifecycleScope.launch {
                                checkAlbums()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Album cell; albumName is what a click reports, set by bind and again by loadAlbumData.
         */
        inner class VideoViewHolder(itemView: View, cellSize: Int) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.album_grid_item_image)
            val textView: TextView = itemView.findViewById(R.id.album_grid_item_text)
            var albumName: String = ""
            var loadJob: Job? = null

            init {
                // A cover of cell height plus a 30dp label; the ad cell uses the same total
                // height, so rows line up.
                imageView.layoutParams.height = cellSize
                textView.layoutParams.height = Utils.dpToPx(30)
                itemView.setOnClickListener {
                    onItemClick(albumName)
                }
            }

            /**
             * A null album is shown, and reported on click, as an empty name.
             */
            fun bind(album: String?) {
                albumName = album ?: ""
                textView.text = album ?: ""
            }
        }

        /**
         * Ad cell sized like an album cell: cellSize wide and cellSize plus the 30dp label high.
         */
        inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adContainer: FrameLayout = itemView.findViewById(R.id.ad_container)
            init {
                itemView.layoutParams = itemView.layoutParams.apply {
                    width = cellSize
                    height = cellSize + Utils.dpToPx(30)
                }
                adContainer.layoutParams = adContainer.layoutParams.apply {
                    // Fill the cell so the ad can be sized to it
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }

            fun loadAd() {
                // Posted so the size is read after layout; if width or height is still 0, the cell
                // dimensions are used instead.
                adContainer.post {
                    val w = adContainer.width
                    val h = adContainer.height
                    if (w > 0 && h > 0) {
                        loadAdWithSize(w, h)
                    } else {
                        loadAdWithSize(cellSize, cellSize + Utils.dpToPx(30))
                    }
                }
            }

            private fun loadAdWithSize(w: Int, h: Int) {
                // Builds a new request object for each load, sized to the measured width and
                // height, and asks it for one ad.
                val adSize = ADSize(w, h)
                val nativeExpressAD = NativeExpressAD(
                    context,
                    adSize,
                    AD_UNIT_ID,
                    object : NativeExpressAD.NativeExpressADListener {
                        // A null or empty list removes the slot; otherwise the first view replaces
                        // anything the container held, fills it and is rendered.
                        override fun onADLoaded(list: MutableList<NativeExpressADView>?) {
                            if (list == null || list.isEmpty()) {
                                removeAdPosition()
                                return
                            }

                            // Clear previous ads
                            adContainer.removeAllViews()

                            val adView = list[0]
                            adView.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )

                            adContainer.addView(adView)

                            // Render the ad view
                            adView.render()
                        }

                        // A failed render drops the ad slot, just as a no-fill does, so the grid
                        // shows only albums.
                        override fun onRenderFail(adView: NativeExpressADView?) {
                            removeAdPosition()
                        }

                        override fun onRenderSuccess(adView: NativeExpressADView?) {
                        }

                        override fun onADExposure(adView: NativeExpressADView?) {
                        }

                        override fun onADClicked(adView: NativeExpressADView?) {
                        }

                        override fun onADClosed(adView: NativeExpressADView?) {
                        }

                        override fun onADLeftApplication(adView: NativeExpressADView?) {
                        }

                        override fun onNoAD(adError: AdError?) {
                            removeAdPosition()
                        }
                    })

                nativeExpressAD.loadAD(1)
            }

            /**
             * Hides the ad cell: adPosition becomes NO_POSITION, which is -1, so getItemCount and
             * getItemViewType stop counting it, and notifyItemRemoved updates the grid. The next
             * loadAlbums picks a new position, so the ad returns on a later refresh.
             */
            fun removeAdPosition() {
                // Remove ad position safely
                activity?.runOnUiThread {
                    val position = adapterPosition
                    // A holder that is no longer bound has no position to remove, and adPosition
                    // stays as it is.
                    if (position != RecyclerView.NO_POSITION) {
                        adPosition = RecyclerView.NO_POSITION
                        mAdapter?.notifyItemRemoved(position)
                    }
                }
            }
        }
    }
}
