/*
 * Shows the device's image albums as a three-column grid and keeps the grid in step with the media
 * store, with one full-width ad cell placed among the albums. displayAlbums checks runtime
 * permissions, then loadAlbums counts image rows per bucket on the IO dispatcher, applies the
 * saved album order, moves a camera album to the front and picks the ad index. Back on the main
 * thread it builds a new adapter and registers a content observer that runs displayAlbums again.
 * Each bound album cell then queries its own cover and count, and an empty result runs
 * checkAlbums, which drops vanished albums from the saved order. adPosition is read by the span
 * lookup, item count, view type and binding alike, so any change to it must be followed by an
 * adapter notification.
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

import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.sollavex.multimedia.image.IntentParam
import com.sollavex.multimedia.image.MainActivity
import com.sollavex.multimedia.image.PhotoApplication
import com.sollavex.multimedia.image.PhotoGridActivity
import com.sollavex.multimedia.image.PromoProductListActivity
import com.sollavex.multimedia.image.R
import com.sollavex.multimedia.image.utils.GridSpacingItemDecoration
import com.sollavex.multimedia.image.utils.PreferenceHelper
import com.sollavex.multimedia.image.utils.Utils
import com.sollavex.multimedia.image.views.DataUtils
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pub.devrel.easypermissions.EasyPermissions

/**
 * Holds the grid state shared between the loading coroutines and the adapter; displayedAlbums is
 * written on the IO dispatcher and read on the main thread.
 */
class AlbumFragment : Fragment() {
    private var mAdapter: AlbumRecyclerAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    var displayedAlbums: Array<String>? = null
    private val ALBUM_TYPE = 0
    private val AD_TYPE = 1

    private val AD_POSITION_KEY = "ad_position_album"
    /**
     * Adapter index of the ad cell, or -1 when there is none; album cells after this index sit one
     * position later than their index in the album array.
     */
    private var adPosition = -1
    var cellSize = 0

    private var textNoPermission: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_album_page, container, false)
        // Three square cells share the screen width after 30dp is taken off; if dpToPx(30) gives
        // 90 on a 1080-pixel-wide screen, each cell is (1080 - 90) / 3 = 330 px.
        cellSize = (Utils.getScreenWidth(activity) - Utils.dpToPx(30)) / 3
        textNoPermission = view!!.findViewById(R.id.text_no_permission)
        textNoPermission?.setOnClickListener {
            val intent = Intent()
            // Opens this app's system details page so the user can grant the missing permission
            // from there; onResume then decides whether to reload.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + PhotoApplication.getContext().packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            activity?.startActivity(intent)
            permissionGranted = true
        }
        mRecyclerView = view.findViewById(R.id.album_recycler_view)
        val layoutManager = GridLayoutManager(context, 3)
        // The ad cell spans all three columns and every album cell spans one, so this lookup
        // depends on adPosition through the adapter's view type.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = mAdapter?.getItemViewType(position)
                return if (type == AD_TYPE) 3 else 1
            }
        }
        mRecyclerView?.layoutManager = layoutManager
        val gridSpacePx = Utils.dpToPx(6)
        val gridPaddingPx = Utils.dpToPx(2)
        // Adds spacing of 6dp between the three columns, and the 2dp padding below is kept out of
        // clipping so cells scroll through the padded edge.
        mRecyclerView?.addItemDecoration(
                GridSpacingItemDecoration(
                        3, gridSpacePx, false
                )
        )
        mRecyclerView?.setPadding(gridPaddingPx, gridPaddingPx, gridPaddingPx, gridPaddingPx)
        mRecyclerView?.clipToPadding = false
        // Without this call the fragment would not receive onCreateOptionsMenu and the camera
        // action would not appear.
        setHasOptionsMenu(true)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The flag lives in the companion object, so it is shared by every instance. In this code
        // it is never set back to false. Without an adapter there is nothing to refresh yet, so
        // the permission is checked again below.
        if (permissionGranted && mAdapter != null) {
            refreshAlbumCounts()
        } else {
            if (textNoPermission?.visibility == View.VISIBLE) {
                displayAlbums()
            }
        }
    }

    /**
     * Runs after onCreateView, so the no-permission text and the recycler view already exist when
     * displayAlbums uses them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        displayAlbums()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The string resource id doubles as the menu item id, which is what onOptionsItemSelected
        // matches against.
        val menuItem = menu.add(0, R.string.menu_camera, 1, getString(R.string.menu_camera))
            .setIcon(R.drawable.ic_action_camera)
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.string.menu_camera -> {
                try {
                    // Asks for any app that takes still photos; when none is installed the
                    // exception is swallowed and the item still counts as handled.
                    val intent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) { /* Nothing */
                }
                return true
            }

            R.string.menu_promo_product -> {
                startActivity(Intent(activity, PromoProductListActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun displayAlbums() {
        // Returns early when the fragment has no activity or the activity has no context yet.
        val context = activity?.peekAvailableContext() ?: return

        // The spread operator passes the whole permission array as varargs; every one of them must
        // be held to continue.
        if (!EasyPermissions.hasPermissions(context, *MainActivity.runtimePermissions)) {
            textNoPermission?.visibility = View.VISIBLE
            return
        }

        textNoPermission?.visibility = View.GONE
        permissionGranted = true

        // Runs on the main thread by default; loadAlbums moves the query to IO, and a fresh
        // adapter replaces the old one on every call.
        lifecycleScope.launch {
            loadAlbums()
            withContext(Dispatchers.Main) {
                mAdapter = AlbumRecyclerAdapter(displayedAlbums ?: emptyArray(), cellSize) { album ->
                    onAlbumClick(album)
                }
                mRecyclerView?.adapter = mAdapter
                // Any change to external images calls displayAlbums again. This is undone in
                // onDestroyView, and before registering again, so it stays registered once.
                activity?.contentResolver?.unregisterContentObserver(mContentObserver)
                activity?.contentResolver?.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mContentObserver
                )
            }
        }
    }

    // 在后台线程读取相册列表
    private suspend fun loadAlbums() {
        withContext(Dispatchers.IO) {
            // The saved order is a semicolon-separated list of album names, or null when nothing
            // has been saved.
            val selectedOrderedAlbums = PreferenceHelper.getInstance(PhotoApplication.getContext())
                .getString("selected_ordered_albums", null)
            val projection = arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            // Only images with a size above zero are counted, newest first, so albums end up
            // ordered by their latest image.
            val selection = MediaStore.Files.FileColumns.SIZE + " > 0"
            val sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC"
            val cursor = PhotoApplication.getContext().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                sortOrder
            )
            displayedAlbums = emptyArray()

            val albumCounts = mutableMapOf<String, Int>()
            cursor?.use { c ->
                val columnIndex = c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                while (c.moveToNext()) {
                    val albumName = c.getString(columnIndex)
                    if (albumName != null && !albumName.isBlank()) {
                        // mutableMapOf keeps insertion order, so rows Camera, Shots, Camera give
                        // {Camera=2, Shots=1} with Camera listed first.
                        albumCounts[albumName] = (albumCounts[albumName] ?: 0) + 1
                    }
                }
            }

            // The saved order wins whenever at least one of its names still exists, and albums
            // missing from it are not shown; saved "A;Gone;B" with A, B and C present yields [A,
            // B].
            displayedAlbums = if (selectedOrderedAlbums != null) {
                val orderedAlbums = selectedOrderedAlbums.split(";")
                    .filter { it.isNotBlank() && albumCounts.containsKey(it) }
                    .toTypedArray()
                if (orderedAlbums.isNotEmpty()) orderedAlbums else albumCounts.keys.toTypedArray()
            } else {
                albumCounts.keys.toTypedArray()
            }

            displayedAlbums = displayedAlbums?.filter { it.isNotBlank() }?.toTypedArray() ?: emptyArray()

            // 将名为“camera”、“相片”或“照片”的相册移到第一位
            displayedAlbums?.let { albums ->
                val size = albums.size
                // The first camera-like album is swapped with index 0 rather than shifted there,
                // so [A, B, Camera] becomes [Camera, B, A].
                for (i in 0 until size) {
                    if (checkIsCamera(albums[i].toString())) {
                        val temp = albums[i]
                        albums[i] = albums[0]
                        albums[0] = temp
                        break
                    }
                }
                // 广告插在第七个位置，相册不足六个时插在末尾
                adPosition = when {
                    size >= 6 -> 6  // 第七个位置插入广告（索引为6）
                    size > 0 -> size
                    else -> -1
                }
            }
        }
    }

    /**
     * Callbacks are delivered on the main looper, and each change rebuilds the album list through
     * displayAlbums.
     */
    private val mContentObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            activity?.runOnUiThread { displayAlbums() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the observer would keep calling displayAlbums after the view is gone.
        activity?.contentResolver?.unregisterContentObserver(mContentObserver)
    }

    /**
     * The comparison ignores case, so "Camera" and "CAMERA" both match.
     */
    private fun checkIsCamera(displayedAlbum: String): Boolean {
        // 检查是否为"camera"、"相片"或"照片"
        return displayedAlbum.equals("camera", true) ||
               displayedAlbum.equals("相片", true) ||
               displayedAlbum.equals("照片", true)
    }

    /**
     * Checks the saved album order against the albums now in the media store and stops without
     * changes when nothing is saved or the query returns null. Unlike loadAlbums, this query has
     * no size filter.
     */
    internal suspend fun checkAlbums() {
        withContext(Dispatchers.IO) {
            val selectedOrderedAlbums = PreferenceHelper.getInstance(PhotoApplication.getContext())
                .getString("selected_ordered_albums", null) ?: return@withContext
            val projection = arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val cursor = PhotoApplication.getContext().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null
            ) ?: return@withContext

            cursor.use { c ->
                val selectedAlbums = selectedOrderedAlbums.split(";").filter { it.isNotBlank() }.toTypedArray()
                val availableAlbums = mutableListOf<String>()
                if (c.count > 0) {
                    val columnIndex = c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    val albumSet = mutableSetOf<String>()
                    while (c.moveToNext()) {
                        val albumName = c.getString(columnIndex)
                        if (albumName != null && !albumName.isBlank()) {
                            albumSet.add(albumName)
                        }
                    }
                    for (album in selectedAlbums) {
                        if (album.isNotBlank() && albumSet.contains(album)) {
                            availableAlbums.add(album)
                        }
                    }
                }

                // The preference is rewritten only when some saved names are gone; saved "A;B;C"
                // with B gone becomes "A;C", and if none remain the stored value is left as it
                // was.
                if (selectedAlbums.size != availableAlbums.size) {
                    val sb = StringBuilder()
                    availableAlbums.forEachIndexed { index, it ->
                        sb.append(it)
                        if (index != availableAlbums.size - 1) {
                            sb.append(";")
                        }
                    }
                    if (sb.isNotEmpty()) {
                        PreferenceHelper.getInstance(PhotoApplication.getContext())
                            .setString("selected_ordered_albums", sb.toString())
                        withContext(Dispatchers.Main) {
                            // The list is rebuilt straight from the joined string, in saved order,
                            // without the camera swap done by loadAlbums.
                            displayedAlbums = sb.toString().split(";").toTypedArray()
                            // Fewer albums may leave the ad slot past the end; it moves to the end.
                            adPosition = minOf(adPosition, displayedAlbums!!.size)
                            mAdapter?.updateData(displayedAlbums ?: emptyArray())
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the album name inside an IntentParam under the key INTENT_PARAM; the Serializable
     * cast selects that putExtra overload.
     */
    internal fun onAlbumClick(album: String) {
        val intent = Intent(activity, PhotoGridActivity::class.java)
        val param = IntentParam(0, album)
        intent.putExtra("INTENT_PARAM", param as Serializable?)
        startActivity(intent)
    }

    /**
     * Reuses the current adapter rather than building a new one; updateData already notifies the
     * adapter before the second notification.
     */
    private fun refreshAlbumCounts() {
        lifecycleScope.launch {
            loadAlbums()
            withContext(Dispatchers.Main) {
                mAdapter?.updateData(displayedAlbums ?: emptyArray())
                mRecyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Declared inner so it can read the fragment's adPosition and lifecycleScope.
     */
    inner class AlbumRecyclerAdapter(
        private var albums: Array<String>,
        private val cellSize: Int,
        private val onItemClick: (String) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun updateData(newAlbums: Array<String>) {
            albums = newAlbums.filter { it.isNotBlank() }.toTypedArray()
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            // With adPosition 6, only position 6 is the ad; -1 makes every position an album.
            return if (adPosition != -1 && position == adPosition) {
                AD_TYPE
            } else {
                ALBUM_TYPE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == AD_TYPE) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad_view, parent, false)
                AdViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.album_grid_item, parent, false)
                AlbumViewHolder(view, cellSize)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AlbumViewHolder) {
                // Maps the adapter position to an album index: with the ad at 6, position 7 shows
                // album 6 and position 5 shows album 5.
                val albumPosition = if (position > adPosition && adPosition != -1) position - 1 else position
                val album = albums[albumPosition]
                holder.bind(album)
                // A recycled row drops the load of the album it showed before.
                holder.loadJob?.cancel()
                // The job belongs to the fragment's lifecycle scope, so it is also cancelled when
                // that lifecycle is destroyed.
                holder.loadJob = lifecycleScope.launch {
                    loadAlbumData(album, holder)
                }
            } else if (holder is AdViewHolder) {
                holder.loadAd()
            }
        }

        override fun getItemCount(): Int {
            val countCheck = albums.size
            // 如果有广告，计数增加1
            return if (adPosition != -1 && countCheck > 0) {
                countCheck + 1
            } else {
                countCheck
            }
        }

        // 在后台线程查询相册封面和数量
        private suspend fun loadAlbumData(album: String, holder: AlbumViewHolder) {
            withContext(Dispatchers.IO) {
                // The cursor's row count is shown as the album's image count, and column 1 of its
                // first row is used as the cover path.
                val c = DataUtils.getCursor(PhotoApplication.getContext(), album)
                if (c != null) {
                    c.use {
                        if (it.count > 0) {
                            it.moveToFirst()
                            val albumCount = it.count
                            val thumbnailLocation = it.getString(1)
                            val url = if (!thumbnailLocation.startsWith("file://")) "file://$thumbnailLocation" else thumbnailLocation
                            // Holds the Glide target returned by into, or null when the fragment
                            // has no activity; only a non-null target ends the load here.
                            val target = withContext(Dispatchers.Main) {
                                holder.textView.text = "$album ($albumCount)"
                                holder.albumName = album
                                activity?.let { act ->
                                    Glide.with(act)
                                        .load(url)
                                        .placeholder(R.drawable.ic_image_loading)
                                        .error(R.drawable.ic_error)
                                        .centerCrop()
                                        .into(holder.imageView)
                                }
                            }
                            // 未能加载封面时按空相册处理
                            if (target != null) {
                                return@withContext
                            }
                        }
                    }
                }
                // Reached when the cursor is null or empty, or no activity was available; the cell
                // shows a count of zero and checkAlbums prunes the saved order.
                withContext(Dispatchers.Main) {
                    holder.textView.text = "$album (0)"
                    lifecycleScope.launch {
                        checkAlbums()
                    }
                }
            }
        }

        inner class AlbumViewHolder(
            itemView: View,
            private val cellSize: Int
        ) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.album_grid_item_image)
            val textView: TextView = itemView.findViewById(R.id.album_grid_item_text)
            /**
             * Read by the click listener, so a click passes whatever album was last bound to this
             * cell.
             */
            var albumName: String = ""
            var loadJob: Job? = null

            init {
                // The image height matches the computed cell width so covers come out square, with
                // a fixed 30dp for the caption.
                imageView.layoutParams.height = cellSize
                textView.layoutParams.height = Utils.dpToPx(30)
                itemView.setOnClickListener {
                    onItemClick(albumName)
                }
            }

            fun bind(album: String?) {
                albumName = album ?: ""
                textView.text = album ?: ""
            }
        }

        /**
         * 广告位视图持有者
         */
        inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal val adContainer: FrameLayout = itemView.findViewById(R.id.ad_container)

            /**
             * 加载广告
             */
            fun loadAd() {
                // Runs on the UI thread once the queued post is handled; the ad is sized to the
                // screen width less 16dp and a height of 100dp.
                adContainer.post {
                    val screenWidth = Utils.getScreenWidth(activity)
                    val adWidth = screenWidth - Utils.dpToPx(16)
                    val adHeight = Utils.dpToPx(100)
                    val adSize = ADSize(adWidth, adHeight)
                    // Each bind of the ad cell starts a new request for one native express ad.
                    val nativeExpressAD = NativeExpressAD(context, adSize, "YOUR_AD_UNIT_ID",
                        object : NativeExpressAD.NativeExpressADListener {
                            override fun onNoAD(adError: AdError?) {
                                // 移除该广告位
                                removeAdPosition()
                            }

                            // Only the first ad is used, and earlier views are cleared first so a
                            // rebound cell holds a single ad.
                            override fun onADLoaded(adItems: MutableList<NativeExpressADView>?) {
                                if (adItems != null && adItems.isNotEmpty()) {
                                    adContainer.removeAllViews()
                                    val adView = adItems[0]
                                    adContainer.addView(adView as View)
                                    adView.render()
                                } else {
                                    removeAdPosition()
                                }
                            }

                            override fun onRenderFail(adItem: NativeExpressADView?) {
                                removeAdPosition()
                            }

                            override fun onRenderSuccess(adItem: NativeExpressADView?) {}

                            override fun onADExposure(adView: NativeExpressADView?) {}

                            override fun onADClicked(adItem: NativeExpressADView?) {}

                            override fun onADClosed(adItem: NativeExpressADView?) {}

                            override fun onADLeftApplication(adView: NativeExpressADView?) {}
                        })
                    nativeExpressAD.loadAD(1)
                }
            }

            /**
             * Setting adPosition to -1 drops the ad from the count and stops the one-position
             * shift for the albums after it; holders no longer in the adapter are skipped.
             */
            internal fun removeAdPosition() {
                activity?.runOnUiThread {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        adPosition = -1
                        this@AlbumFragment.mAdapter?.notifyItemRemoved(position)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle.
         */
        fun newInstance(): AlbumFragment {
            val fragment = AlbumFragment()
            return fragment
        }

        // 广告位ID
        const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"

        /**
         * Set to true by displayAlbums after a passing check and by a click on the no-permission
         * text.
         */
        var permissionGranted = false
    }
}
