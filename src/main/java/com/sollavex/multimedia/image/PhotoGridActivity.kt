/*
 * Shows the photos or videos of one collection as a square three-column grid and lets the user
 * select items to copy, move, delete, favorite or add to a custom album. onCreate builds the views
 * and adapter, and each onResume calls initializeDataCollection, which picks a cursor by type and
 * builds the move and copy dialogs from the other MediaStore buckets. The adapter reads rows
 * straight from the shared mCursor, while mChecked holds the _ID values of selected rows, filled
 * by onCheckChanged and Select All inside the action mode. File work runs on the IO dispatcher and
 * reports through one shared progress dialog.
 */
package com.sollavex.multimedia.image

import android.Manifest
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.entities.MemoryGroup
import com.sollavex.multimedia.image.entities.MemoryGroupType
import com.sollavex.multimedia.image.fragments.CreateCustomAlbumDialog
import com.sollavex.multimedia.image.utils.FavoritesManager
import com.sollavex.multimedia.image.utils.GridSpacingItemDecoration
import com.sollavex.multimedia.image.utils.Utils
import com.sollavex.multimedia.image.views.DataUtils
import com.sollavex.multimedia.image.views.PhotoItemLayout
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_CUSTOM_ALBUM
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_FAVORITES
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_MEMORIES
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.EasyPermissions

/**
 * Serves as the check listener for every grid cell and as the EasyPermissions callback target; a
 * granted permission re-runs addAdView and a denial does nothing.
 */
class PhotoGridActivity : BaseActivity(), PhotoItemLayout.OnCheckChangedListener,
    EasyPermissions.PermissionCallbacks {

    /**
     * Bundle passed to onCreate, kept because initializeDataCollection runs from onResume and
     * restores type, position and album name from it; it stays null on a fresh launch.
     */
    private var mPreviousInstance: Bundle? = null

    // Data
    var mCursor: Cursor? = null
    /**
     * Column positions within mCursor, recomputed whenever a new cursor is assigned;
     * getColumnIndex yields -1 when the cursor lacks the column.
     */
    var mDataColumnIndex = 0
    var mIdColumnIndex = 0
    /**
     * Serves as the title, the query key passed to DataUtils, the bucket skipped in the move and
     * copy lists, and the name given to loadAlbum.
     */
    var albumName: String? = null
    /**
     * Collection kind: 1 selects the video cursor and video MediaStore URIs throughout,
     * TYPE_CUSTOM_ALBUM and TYPE_MEMORIES build cursors from lists of paths, and any other value
     * queries images by album name.
     */
    var type = 0
    /**
     * Built in initializeDataCollection only when more than one bucket is found; while it is null
     * the Copy action does nothing.
     */
    private var copyDialog: AlertDialog? = null
    /**
     * Folder picked in the copy dialog. It ends with a separator because it is cut from a file
     * path up to and including the last separator, and it starts as the first listed album.
     */
    var mSelectCopyDir: String? = null
    /**
     * Folder picked in the move dialog, with the same trailing separator and the same default as
     * the copy choice.
     */
    var mSelectMoveDir: String? = null
    /**
     * Built alongside copyDialog under the same condition; while it is null the Move action does
     * nothing.
     */
    private var moveDialog: AlertDialog? = null
    /**
     * Parallel arrays: entry i of targetAlbumNames is shown in both dialogs and entry i of
     * targetAlbumDirs is the folder it maps to; slots that were never filled stay null.
     */
    private var targetAlbumNames: Array<String?>? = null
    private var targetAlbumDirs: Array<String?>? = null
    /**
     * Row to scroll to, read from IntentParam.currentPositon or the saved bundle and written back
     * in onSaveInstanceState.
     */
    private var selection = 0

    // View
    private var mRecyclerView: RecyclerView? = null
    /**
     * Single adapter for the whole lifetime; new cursors are shown by assigning mCursor and
     * calling notifyDataSetChanged on it.
     */
    var mImageAdapter: PhotoRecyclerAdapter? = null

    // Action Mode / long clicks
    var mProgressDialog: ProgressDialog? = null
    /**
     * True while the action mode is open. The adapter then shows checkboxes, and a tap toggles
     * selection instead of opening the pager.
     */
    private var mEnableCheck = false
    /**
     * Select All state; when set, the next Select All tap clears the selection instead of filling
     * it.
     */
    private var mIsSelectAllChecked = false
    /**
     * Current action mode or null. The long-click handler checks it so only one mode starts, and
     * onDestroyActionMode sets it back to null.
     */
    var mMode: ActionMode? = null
    /**
     * Width and height in pixels of each square cell, set once in onCreate as (screen width minus
     * dpToPx(4)) divided by three; a 1080-pixel width with dpToPx(4) returning 12 gives 356.
     */
    private var cellSize = 0
    /**
     * _ID values of the checked rows in the order they were checked. Copy, move, delete and
     * favorites walk this list, and closing the action mode empties it.
     */
    val mChecked = ArrayList<Long>()

    /**
     * Watches the image and video collections and refreshes the grid when MediaStore reports a
     * change.
     */
    private val mContentObserver: ContentObserver

    init {
        // The handler is bound to the main looper so onChange runs on the main thread, where
        // requerying the adapter's cursor and notifying the adapter are allowed.
        val handler = Handler(Looper.getMainLooper())
        mContentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                // A null or closed cursor is skipped, so a notification that arrives after
                // onDestroy closed the cursor does nothing.
                if (mCursor != null && !mCursor!!.isClosed) {
                    mCursor!!.requery()
                    mImageAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Re-runs the ad setup once a requested permission is granted, which adds another one-shot ad
     * padding listener.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        addAdView()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must provide collapsing_toolbar, appbar, toolbar, coordinator_layout and
        // recyclerview, since they are looked up by id below and the collapsing toolbar is used
        // without a null check.
        setContentView(R.layout.activity_image_grid_page)

        // Set up transparent status bar
        setupTransparentStatusBar()

        // Kept for initializeDataCollection, which reads the cursor source later in onResume
        // rather than here.
        mPreviousInstance = savedInstanceState

        // Get cell size for grid
        val screenWidth = Utils.getScreenWidth(this)
        // Calculate for 3 columns with spacing
        cellSize = (screenWidth - Utils.dpToPx(4)) / NUM_COLUMNS

        // Set up collapsing toolbar
        val collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        // The toolbar becomes the support action bar so the home button shows as Up;
        // onOptionsItemSelected turns that click into a back press.
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // White titles in both states, drawn over the status bar colour that
        // updateStatusBarTransparency changes while scrolling.
        collapsingToolbar.setExpandedTitleColor(Color.WHITE)
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE)

        // Add scroll listener to transition status bar opacity
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollPercentage = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            // verticalOffset goes from 0 when fully expanded down to minus totalScrollRange when
            // collapsed, so the ratio runs from 0 to 1; an offset of -150 with a range of 300
            // gives 0.5. A range of zero gives NaN, which toInt later turns into a fully clear
            // bar.
            updateStatusBarTransparency(scrollPercentage)
        }

        // GridView
        mRecyclerView = findViewById(R.id.recyclerview)
        // The column count here must match the one passed to the spacing decoration and used to
        // size cells, or the square cells will not fill the row.
        val gridLayoutManager = GridLayoutManager(this, NUM_COLUMNS)
        mRecyclerView?.layoutManager = gridLayoutManager
        
        // Add item decoration for spacing between items
        val itemSpacing = Utils.dpToPx(SPACING_DP)
        // Receives the column count, the spacing in pixels and false; how these are applied is
        // defined in GridSpacingItemDecoration.
        mRecyclerView?.addItemDecoration(
            GridSpacingItemDecoration(NUM_COLUMNS, itemSpacing, false)
        )
        
        // The same spacing pads all four sides, and clipToPadding false lets items scroll through
        // the padded area. The bottom value is later replaced by the ad height in
        // adjustRecyclerViewForAd.
        mRecyclerView?.setPadding(itemSpacing, itemSpacing, itemSpacing, itemSpacing)
        mRecyclerView?.clipToPadding = false

        // The adapter has no cursor yet and reports zero items until onResume assigns mCursor.
        mImageAdapter = PhotoRecyclerAdapter()
        mRecyclerView?.adapter = mImageAdapter
        // Runs here and again from onPermissionsGranted, and each run adds one more one-shot
        // layout listener to the ad view.
        addAdView()
        // Registered after the adapter is set, because onChange dereferences mImageAdapter. With
        // notifyForDescendants false, only notifications on the image and video collection URIs
        // themselves trigger it.
        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            false, mContentObserver
        )
        // Videos use the same observer, so a change in either collection requeries whichever
        // cursor is showing.
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, mContentObserver)
    }

    /**
     * Keys match those read back by initializeDataCollection when the bundle from onCreate is not
     * null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("POSITION_PARAM", selection)
        outState.putString("ALBUM_PARAM", albumName)
        outState.putInt("TYPE_PARAM", type)
        
        // If this is a memory group, save it as well
        if (type == TYPE_MEMORIES) {
            // The memory group is copied from the current intent's extras when present, so a
            // recreated activity can rebuild the same cursor from the bundle.
            val memoryGroup = intent?.extras?.getParcelable<MemoryGroup>("MEMORY_GROUP")
            if (memoryGroup != null) {
                outState.putParcelable("MEMORY_GROUP", memoryGroup)
            }
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so the next onResume, which follows onNewIntent, rebuilds the grid
        // from its extras.
        setIntent(intent)
    }

    /**
     * Sets mCursor, titles, scroll position and the move and copy dialogs, returning the row count
     * or 0 when there is no source or no cursor. Because onResume clears the intent after calling
     * it, later calls return early here unless a saved bundle exists or onNewIntent supplied a new
     * intent.
     */
    private fun initializeDataCollection(): Int {
        if (intent == null && mPreviousInstance == null) {
            return 0
        }
        // A fresh launch reads its settings from the intent, while a recreated activity reads them
        // from the bundle kept in onCreate.
        if (mPreviousInstance == null) {
            val extras = intent?.extras
            // An intent without extras leaves type, selection and albumName as they were, so the
            // cursor choice below uses the previous values.
            if (extras != null && extras.size() > 0) {
                // Non-empty extras must carry an IntentParam under INTENT_PARAM, since this
                // non-null cast throws when the key is missing.
                val intentParam = extras.getSerializable("INTENT_PARAM") as IntentParam
                // A missing TYPE_PARAM yields 0, which falls through to the plain image album
                // branch of the cursor choice below.
                type = extras.getInt("TYPE_PARAM", 0)
                selection = intentParam.currentPositon
                albumName = intentParam.bucketName
                
                // Add special logging for memory groups
                val typeName = when (type) {
                    TYPE_MEMORIES -> "MEMORIES"
                    TYPE_CUSTOM_ALBUM -> "CUSTOM_ALBUM"
                    TYPE_FAVORITES -> "FAVORITES"
                    else -> "REGULAR"
                }
                // typeName is used only for this log line.
                Log.d(TAG, "initializeDataCollection: type=$type ($typeName)")
            }
        } else {
            // getInt without a default gives 0 for a missing key, so a bundle without
            // POSITION_PARAM scrolls to the first row.
            type = mPreviousInstance!!.getInt("TYPE_PARAM", 0)
            selection = mPreviousInstance!!.getInt("POSITION_PARAM")
            albumName = mPreviousInstance!!.getString("ALBUM_PARAM")
            
            // Add special logging for memory groups
            val typeName = when (type) {
                TYPE_MEMORIES -> "MEMORIES"
                TYPE_CUSTOM_ALBUM -> "CUSTOM_ALBUM"
                TYPE_FAVORITES -> "FAVORITES"
                else -> "REGULAR"
            }
            Log.d(TAG, "initializeDataCollection from previous instance: type=$type ($typeName)")
        }

        // Update toolbar titles
        supportActionBar?.title = albumName
        // Both the action bar and the collapsing toolbar get the name, because the collapsing
        // layout draws its own title over the support action bar's.
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.title = albumName
        when (type) {
            // Type 1 is the only case that reads the video collection; the adapter and the file
            // operations check the same value.
            1 -> mCursor = DataUtils.getVideoCursor(this, albumName)
            TYPE_CUSTOM_ALBUM -> {
                // For custom albums, we need to get the album from the intent
                val albumIntent = getIntent()
                // A fresh launch takes the album from the intent; otherwise the bundle kept from
                // onCreate is checked under the same key.
                val customAlbum = if (mPreviousInstance == null && albumIntent != null) {
                    albumIntent.extras?.getParcelable<CustomAlbum>("custom_album")
                } else {
                    mPreviousInstance?.getParcelable<CustomAlbum>("custom_album")
                }
                
                if (customAlbum != null) {
                    Log.d(TAG, "Creating cursor for custom album ${customAlbum.name} with ${customAlbum.photoUris.size} photos")
                    // The cursor is built from the album's stored path list, not from a MediaStore
                    // bucket query.
                    mCursor = DataUtils.createCustomAlbumCursor(this, customAlbum.photoUris)
                } else {
                    // If we don't have the album in the intent, try to load it from our storage using coroutines
                    lifecycleScope.launch {
                        // The album is looked up by name on the IO dispatcher; with no name the
                        // coroutine ends and the grid stays empty.
                        val currentAlbumName = albumName ?: return@launch
                        val loadedAlbum = withContext(Dispatchers.IO) {
                            loadAlbum(currentAlbumName)
                        }
                        
                        // This coroutine finishes after the enclosing call has already returned 0
                        // with mCursor null, so the bucket dialogs and scroll position are not set
                        // on this path.
                        if (loadedAlbum != null) {
                            // If we found the album, add it to the intent for future use
                            intent?.putExtra("custom_album", loadedAlbum)
                            Log.d(TAG, "Loaded custom album ${loadedAlbum.name} with ${loadedAlbum.photoUris.size} photos")
                            
                            // Create cursor with custom album URIs
                            mCursor = DataUtils.createCustomAlbumCursor(this@PhotoGridActivity, loadedAlbum.photoUris)
                            
                            // Complete UI setup after cursor is ready
                            if (mCursor != null) {
                                // The column indices are set before notifyDataSetChanged because
                                // onBindViewHolder reads them from the new cursor.
                                withContext(Dispatchers.Main) {
                                    mDataColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media.DATA)
                                    mIdColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media._ID)
                                    mImageAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
            TYPE_MEMORIES -> {
                // For memories, get the memory group from the intent or previous instance
                val albumIntent = getIntent()
                // Read before the branch so a recreated activity can use the group saved by
                // onSaveInstanceState.
                val memoryPrevious = mPreviousInstance?.getParcelable<MemoryGroup>("MEMORY_GROUP")
                val memoryIntent = if (mPreviousInstance == null && albumIntent != null) {
                    albumIntent.extras?.getParcelable<MemoryGroup>("MEMORY_GROUP")
                } else {
                    memoryPrevious
                }
                
                // With no memory group mCursor keeps whatever it held before, and the null check
                // below returns 0 only if that was null.
                if (memoryIntent != null) {
                    Log.d(TAG, "Creating cursor for memory group ${memoryIntent.name} with ${memoryIntent.photoUris.size} photos")
                    // The group's path list becomes the cursor through createFavoritesCursor, the
                    // same builder used for path lists rather than bucket queries.
                    mCursor = DataUtils.createFavoritesCursor(this, memoryIntent.photoUris)
                }
            }
            else -> mCursor = DataUtils.getCursor(this, albumName)
        }
        // Returning here also skips building the move and copy dialogs, so those actions do
        // nothing until a cursor exists.
        if (mCursor == null) {
            return 0
        }

        // Image column constants are used for every type, including video and path-list cursors.
        mDataColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media.DATA)
        mIdColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media._ID)
        // Runs on every successful call, so each resume with a usable source jumps back to
        // selection.
        mRecyclerView?.scrollToPosition(selection)

        // Move File
        // Collects bucket names newest first. The list keeps first-seen order, so the dialogs list
        // albums by their most recent addition.
        var c: Cursor? = if (type == 1) {
            // Video rows are queried from the video collection, so the move and copy targets are
            // video buckets when type is 1.
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " desc"
            )
        } else {
            // Image buckets are read through the Images.Media.query helper with the same
            // projection and ordering as the video query.
            MediaStore.Images.Media.query(
                contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                ), null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc"
            )
        }
        // A list rather than a set keeps first-seen order, and contains scans it before each
        // insert.
        val bucketSet: MutableList<String?> = ArrayList<String?>()
        // A null cursor leaves the list empty, so no dialogs are built.
        if (c != null) {
            while (c.moveToNext()) {
                val bucketName = c.getString(0)
                if (bucketName != null && !bucketSet.contains(bucketName)) {
                    bucketSet.add(bucketName)
                }
            }
            c.close()
        }
        // At least two buckets are needed because the current album is skipped, and the arrays get
        // one slot fewer; buckets Camera, Screenshots and Downloads with albumName Camera give two
        // entries.
        if (bucketSet.size > 1) {
            targetAlbumNames = arrayOfNulls<String>(bucketSet.size - 1)
            targetAlbumDirs = arrayOfNulls<String>(bucketSet.size - 1)
            var index = 0
            for (bucketName in bucketSet) {
                // The current album is left out so items cannot be moved or copied into their own
                // folder.
                if (bucketName == albumName) {
                    continue
                }

                // A limit and an offset are added as URI query parameters; only the first row is
                // read below in any case.
                val baseUri = (if (type == 1) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else MediaStore.Images.Media.EXTERNAL_CONTENT_URI).buildUpon()
                    .appendQueryParameter("limit", "1")
                    .appendQueryParameter("offset", "0")
                    .build()
                // Finds the newest file of this bucket, whose path gives the bucket's folder.
                if (type == 1) {
                    c = contentResolver.query(
                        baseUri, arrayOf(MediaStore.Images.Media.DATA),
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", arrayOf<String>(bucketName!!),
                        MediaStore.Images.Media.DATE_ADDED + " desc"
                    )
                } else {
                    c = MediaStore.Images.Media.query(
                        contentResolver, baseUri, arrayOf(MediaStore.Images.Media.DATA),
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", arrayOf<String>(bucketName!!),
                        MediaStore.Images.Media.DATE_ADDED + " desc"
                    )
                }
                if (c != null) {
                    if (c.moveToFirst()) {
                        // For /storage/emulated/0/DCIM/Camera/a.jpg the folder is
                        // /storage/emulated/0/DCIM/Camera/, trailing separator kept. The non-null
                        // assertion means every newest row must have a DATA value.
                        val path = c.getString(0)!!
                        val dir = path.substring(0, path.lastIndexOf(File.separator) + 1)
                        // If albumName is not among the buckets none is skipped, and this guard
                        // drops whatever does not fit the shorter arrays.
                        if (index < targetAlbumNames!!.size) {
                            targetAlbumNames!![index] = bucketName
                            targetAlbumDirs!![index] = dir
                            index++
                        }
                    }
                    c.close()
                }
            }
            // Each radio choice updates mSelectMoveDir; the dialog is built once here and shown
            // from the Move action.
            moveDialog = AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_move)
                .setSingleChoiceItems(targetAlbumNames, 0) { dialog, which ->
                    mSelectMoveDir = targetAlbumDirs!![which]
                }
                .setPositiveButton(R.string.button_positive) { dialog, which ->
                    if (mSelectMoveDir == null || mSelectMoveDir!!.isEmpty()) {
                        // A slot left null, such as a bucket whose folder lookup found no row,
                        // ends here with an error message instead of a move.
                        AlertDialog.Builder(this)
                            .setMessage(R.string.error_msg_select_album)
                            .show()
                    } else {
                        // The move runs in the activity's lifecycleScope and the dialog is closed
                        // right away, while the progress dialog takes over.
                        lifecycleScope.launch { moveFiles(mSelectMoveDir!!) }
                        dialog.dismiss()
                    }
                }
                .setNegativeButton(R.string.button_negative) { dialog, which -> dialog.dismiss() }
                .create()

            // Matches the item preselected by setSingleChoiceItems with index 0, so confirming
            // without touching the list uses the first album.
            mSelectMoveDir = targetAlbumDirs!![0]
            // Built like the move dialog, but its choice goes to mSelectCopyDir and confirming
            // starts copyFiles.
            copyDialog = AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_copy)
                .setSingleChoiceItems(targetAlbumNames, 0) { dialog, which ->
                    mSelectCopyDir = targetAlbumDirs!![which]
                }
                .setPositiveButton(R.string.button_positive) { dialog, which ->
                    if (mSelectCopyDir == null || mSelectCopyDir!!.isEmpty()) {
                        AlertDialog.Builder(this)
                            .setMessage(R.string.error_msg_select_album)
                            .show()
                    } else {
                        // Launched like the move, with its own progress dialog opened by
                        // copyFiles.
                        lifecycleScope.launch { copyFiles(mSelectCopyDir!!) }
                        dialog.dismiss()
                    }
                }
                .setNegativeButton(R.string.button_negative) { dialog, which -> dialog.dismiss() }
                .create()

            // Same default as the move choice, for the same preselected first row.
            mSelectCopyDir = targetAlbumDirs!![0]
        }

        // The count is returned but onResume does not use it.
        return mCursor!!.getCount()
    }

    override fun onDestroy() {
        // The observer is removed before the cursor is closed, so no change notice can requery a
        // closed cursor.
        contentResolver.unregisterContentObserver(mContentObserver)
        if (mCursor != null) {
            mCursor!!.close()
        }
        super.onDestroy()
    }

    public override fun onResume() {
        checkSDCard()
        
        // For custom albums, try to reload latest version
        if (type == TYPE_CUSTOM_ALBUM && intent != null) {
            // Reloads the stored album on the IO dispatcher; the result only goes into the intent
            // and does not rebuild the cursor.
            lifecycleScope.launch {
                val currentAlbumName = albumName ?: return@launch
                val updatedAlbum = withContext(Dispatchers.IO) {
                    loadAlbum(currentAlbumName)
                }
                
                if (updatedAlbum != null) {
                    intent?.putExtra("custom_album", updatedAlbum)
                }
            }
        }
        
        // Runs on every resume, so returning from another screen reloads the data whenever the
        // intent or saved bundle still holds a source.
        initializeDataCollection()
        setTitle(albumName)
        // Clearing the intent makes later resumes skip the intent branch; onNewIntent is how new
        // extras reach this activity.
        setIntent(null)
        super.onResume()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    /**
     * Binds rows of the shared mCursor by position, so adapter positions are cursor row numbers
     * and any new cursor must be followed by notifyDataSetChanged.
     */
    inner class PhotoRecyclerAdapter :
        RecyclerView.Adapter<PhotoRecyclerAdapter.PhotoViewHolder>() {

        /**
         * A null cursor shows an empty grid rather than throwing.
         */
        override fun getItemCount(): Int {
            if (mCursor == null) {
                return 0
            }
            return mCursor!!.getCount()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val view: View =
                getLayoutInflater().inflate(R.layout.item_photo_grid, parent, false)
            val layoutParams = view.getLayoutParams()
            // Each cell is forced square at cellSize, overriding the size from the inflated
            // layout.
            layoutParams.height = cellSize
            layoutParams.width = cellSize
            view.setLayoutParams(layoutParams)
            return PhotoViewHolder(view)
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            val layout: PhotoItemLayout = holder.layout
            val imageView: ImageView = layout.getImageView()
            layout.setAnimateWhenChecked(true)
            // Checkbox visibility follows the action mode, so notifyDataSetChanged is called
            // whenever mEnableCheck changes.
            layout.setShowCheckbox(mEnableCheck)

            // This moves the shared cursor; the other readers of mCursor move it themselves before
            // reading.
            mCursor!!.moveToPosition(position)
            val id = mCursor!!.getLong(mIdColumnIndex)
            // Every row must have a DATA value, since the non-null assertion throws on null.
            val url: String = mCursor!!.getString(mDataColumnIndex)!!

            // Web URLs go to Glide as they are, with the same placeholder, error image and crop as
            // local files.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Glide.with(this@PhotoGridActivity)
                    .load(url)
                    .placeholder(R.drawable.ic_image_loading)
                    .error(R.drawable.ic_error)
                    .centerCrop()
                    .into(imageView)
            } else {
                val imageLoadingUrl = if (url.startsWith("file://")) url else "file://$url"
                Glide.with(this@PhotoGridActivity)
                    .load(imageLoadingUrl)
                    .placeholder(R.drawable.ic_image_loading)
                    .error(R.drawable.ic_error)
                    .centerCrop()
                    .into(imageView)
            }

            // Checked state comes from mChecked rather than the recycled view, so a reused cell
            // shows the state of its new row.
            layout.setChecked(mChecked.contains(id))
            // The row id stored as the tag is read back in onCheckChanged to update mChecked.
            layout.setTag(id)
            layout.setOnCheckChangedListener(this@PhotoGridActivity)
        }

        inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The root of item_photo_grid must be a PhotoItemLayout, or this cast throws when the
             * holder is created.
             */
            val layout: PhotoItemLayout = itemView as PhotoItemLayout

            init {
                itemView.setOnClickListener(View.OnClickListener {
                    // bindingAdapterPosition is NO_POSITION while the item is being removed or
                    // rebound, and such taps are ignored.
                    val position: Int = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        if (mEnableCheck) {
                            // In check mode the tap goes to the layout's own onClick instead of
                            // opening the item.
                            layout.onClick(layout)
                        } else {
                            startImagePagerActivity(position)
                        }
                    }
                })
                itemView.setOnLongClickListener(View.OnLongClickListener {
                    // Only one action mode is started; further long clicks while it is open just
                    // consume the event.
                    if (mMode == null) {
                        mMode = startSupportActionMode(AnActionModeOfEpicProportions())
                    }
                    true
                })
            }
        }
    }

    /**
     * Opens the tapped row: videos in VideoPlayerActivity with a file URI and the row id, images
     * in ViewPagerActivity with extras that depend on type.
     */
    private fun startImagePagerActivity(position: Int) {
        Log.d(TAG, "startImagePagerActivity: position=$position, type=$type, albumName=$albumName")
        
        // Videos are started with startActivity, so returning from the player does not reach
        // onActivityResult.
        if (type == 1) {
            mCursor!!.moveToPosition(position)
            val url: String = mCursor!!.getString(mDataColumnIndex)
            val intent: Intent = Intent(this, VideoPlayerActivity::class.java)
            // The DATA path is wrapped as a file URI, so it must be a local path rather than a web
            // URL.
            intent.setData(Uri.fromFile(File(url)))
            intent.putExtra("ID_PARAM", mCursor!!.getLong(mIdColumnIndex))
            startActivity(intent)
        } else {
            mCursor!!.moveToPosition(position)
            val imageUri: String = mCursor!!.getString(mDataColumnIndex)
            Log.d(TAG, "Image URI: $imageUri")
            
            val intent: Intent = Intent(this, ViewPagerActivity::class.java)
            // Built with the same IntentParam type that initializeDataCollection reads, holding
            // the tapped position and album name.
            val intentParam = IntentParam(position, albumName)
            intent.putExtra("INTENT_PARAM", intentParam)
            
            when (type) {
                TYPE_CUSTOM_ALBUM -> {
                    // Get the custom album from intent
                    val customAlbum = getIntent()?.extras?.getParcelable<CustomAlbum>("custom_album")
                    
                    Log.d(TAG, "Custom album: ${customAlbum?.name ?: "null"}")
                    
                    // Once onResume has cleared the intent this lookup finds nothing, so tapping a
                    // custom album usually takes the reload branch below.
                    if (customAlbum != null) {
                        Log.d(TAG, "Album has ${customAlbum.photoUris.size} photos")
                        intent.putExtra("custom_album", customAlbum)
                        
                        // Explicitly set the type to be custom album
                        intent.putExtra("TYPE_PARAM", TYPE_CUSTOM_ALBUM)
                        
                        // Save the selected URI to identify initial image
                        intent.putExtra("selected_image_path", imageUri)
                    } else {
                        // Try to reload the album and continue
                        lifecycleScope.launch {
                            // With no album name there is nothing to reload, and the tap does
                            // nothing.
                            val currentAlbumName = albumName ?: return@launch
                            Log.d(TAG, "Trying to reload album: $currentAlbumName")
                            val reloadedAlbum = withContext(Dispatchers.IO) {
                                loadAlbum(currentAlbumName)
                            }
                            
                            if (reloadedAlbum != null) {
                                Log.d(TAG, "Successfully reloaded album: ${reloadedAlbum.name} with ${reloadedAlbum.photoUris.size} photos")
                                // The retry intent repeats the extras of the branch above, because
                                // the outer intent is abandoned by the return below.
                                val retryIntent = Intent(this@PhotoGridActivity, ViewPagerActivity::class.java)
                                retryIntent.putExtra("INTENT_PARAM", intentParam)
                                retryIntent.putExtra("custom_album", reloadedAlbum)
                                retryIntent.putExtra("TYPE_PARAM", TYPE_CUSTOM_ALBUM)
                                retryIntent.putExtra("selected_image_path", imageUri)
                                startActivityForResult(retryIntent, VIEW_PAGER_RESULT_CODE)
                            } else {
                                Log.d(TAG, "Failed to reload album: $currentAlbumName")
                            }
                        }
                        // Ends the method so the outer intent is not started; the viewer opens
                        // later from the coroutine, or not at all if loading fails.
                        return
                    }
                }
                TYPE_MEMORIES -> {
                    // Check and send memory group if available
                    var memoryGroup = getIntent()?.extras?.getParcelable<MemoryGroup>("MEMORY_GROUP")
                    
                    // If memory group is still null but we have a cursor with photos,
                    // create a new memory group from the current photos
                    if (memoryGroup == null && mCursor != null) {
                        // Reached when the intent no longer holds the group, for example after
                        // onResume cleared it.
                        Log.d(TAG, "Memory group not found in intent extras, rebuilding from cursor")
                        val photoUris = mutableListOf<String>()
                        // The position is saved and restored around the scan because the adapter
                        // reads the same cursor.
                        val originalPosition = mCursor!!.position
                        
                        // Extract all URIs from the cursor
                        mCursor!!.moveToFirst()
                        while (!mCursor!!.isAfterLast) {
                            val uri = mCursor!!.getString(mDataColumnIndex)
                            // Null or empty DATA values are left out, so the rebuilt list can be
                            // shorter than the grid.
                            if (uri != null && uri.isNotEmpty()) {
                                photoUris.add(uri)
                            }
                            mCursor!!.moveToNext()
                        }
                        // A saved position of -1, before the first row, is a valid target and is
                        // restored as such.
                        mCursor!!.moveToPosition(originalPosition)
                        
                        // Create a new memory group
                        memoryGroup = MemoryGroup(
                            MemoryGroupType.LOCATION,
                            albumName ?: "Memories",
                            photoUris,
                            "Automatically rebuilt memory group"
                        )
                        
                        // Also store in intent for future use
                        getIntent()?.putExtra("MEMORY_GROUP", memoryGroup)
                    }
                    
                    // Now use the memory group
                    Log.d(TAG, "Using memory group: ${memoryGroup?.name}, photos: ${memoryGroup?.photoUris?.size ?: 0}")
                    
                    // Passes the whole group plus the tapped path so the viewer can find which
                    // image to start from.
                    if (memoryGroup != null) {
                        intent.putExtra("MEMORY_GROUP", memoryGroup)
                        intent.putExtra("TYPE_PARAM", TYPE_MEMORIES)
                        // Mark which image was selected
                        intent.putExtra("selected_image_path", imageUri)
                        Log.d(TAG, "Sending memory group '${memoryGroup.name}' with ${memoryGroup.photoUris.size} photos, TYPE=5")
                    } else {
                        Log.e(TAG, "Failed to get or create memory group")
                        // Without a group the viewer still gets TYPE_MEMORIES, but no path list.
                        intent.putExtra("TYPE_PARAM", TYPE_MEMORIES)
                    }
                }
                else -> {
                    Log.d(TAG, "Regular album: Using type=$type")
                    // Plain albums pass their type through, and IntentParam carries the album name
                    // and position.
                    intent.putExtra("TYPE_PARAM", type)
                }
            }
            
            // Started for a result so onActivityResult can refresh the grid when the viewer
            // returns RESULT_OK.
            startActivityForResult(intent, VIEW_PAGER_RESULT_CODE)
        }
    }

    /**
     * Adds the cell's id when checked and not already present; otherwise the id is removed.
     * Because id is a Long, remove takes it as the element to drop rather than as an index.
     */
    override fun onCheckChanged(v: PhotoItemLayout, checked: Boolean) {
        val id = v.getTag() as Long
        if (checked && !mChecked.contains(id)) {
            mChecked.add(id)
            return
        }
        mChecked.remove(id)
    }

    /**
     * Callback for the selection mode: builds its menu, turns on check mode, runs the chosen
     * action and resets the selection when the mode ends.
     */
    inner class AnActionModeOfEpicProportions : ActionMode.Callback {

        /**
         * Each item uses its string resource id as the item id, and onActionItemClicked matches on
         * those same ids.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Copy menu item
            var item: MenuItem =
                menu.add(0, R.string.menu_copy, 0, getString(R.string.menu_copy))
            item.setIcon(R.drawable.ic_action_copy)
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)

            // Move menu item
            item = menu.add(0, R.string.menu_move, 0, getString(R.string.menu_move))
            item.setIcon(R.drawable.ic_action_move)
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)

            // Delete menu item
            item = menu.add(0, R.string.menu_delete, 0, getString(R.string.menu_delete))
            item.setIcon(R.drawable.ic_action_delete)
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)

            item = menu.add(0, R.string.add_to_favorites, 0, getString(R.string.add_to_favorites))
            item.setIcon(R.drawable.ic_favorite)
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)
            
            // Add to Custom Album menu item
            item = menu.add(0, R.string.add_to_custom_album, 0, getString(R.string.add_to_custom_album))
            item.setIcon(R.drawable.ic_add_to_album)
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)

            // Select all menu item
            item = menu.add(0, R.string.menu_select_all, 0, getString(R.string.menu_select_all))
            item.setIcon(R.drawable.ic_action_select_all)
            // Only Select All is allowed to move into the overflow menu when space runs out; the
            // other items always show as icons.
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM)

            return true
        }

        /**
         * Runs when the mode starts and whenever it is invalidated, turning on checkboxes and
         * redrawing every cell.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            mEnableCheck = true
            mImageAdapter?.notifyDataSetChanged()
            return true
        }

        /**
         * Every action except Select All first requires a non-empty selection and shows a toast
         * otherwise; returning true marks the click handled.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.getItemId()) {
                R.string.add_to_favorites -> {
                    if (mChecked.size <= 0) {
                        Toast.makeText(
                            this@PhotoGridActivity,
                            getString(R.string.message_no_photo_selected), Toast.LENGTH_SHORT
                        ).show()
                        return true
                    }

                    // Runs in lifecycleScope; addToFavorites finishes the action mode when it is
                    // done.
                    lifecycleScope.launch { addToFavorites() }
                }

                R.string.menu_copy -> {
                    if (mChecked.size <= 0) {
                        Toast.makeText(
                            this@PhotoGridActivity,
                            getString(R.string.message_no_photo_selected), Toast.LENGTH_SHORT
                        ).show()
                        return true
                    }
                    // A null dialog means fewer than two buckets were found, and nothing is shown.
                    if (copyDialog != null) {
                        copyDialog!!.show()
                    }
                }

                R.string.menu_move -> {
                    if (mChecked.size <= 0) {
                        Toast.makeText(
                            this@PhotoGridActivity,
                            getString(R.string.message_no_photo_selected), Toast.LENGTH_SHORT
                        ).show()
                        return true
                    } else if (moveDialog != null) {
                        moveDialog!!.show()
                    }
                }

                R.string.menu_delete -> {
                    if (mChecked.size <= 0) {
                        Toast.makeText(
                            this@PhotoGridActivity,
                            getString(R.string.message_no_photo_selected), Toast.LENGTH_SHORT
                        ).show()
                        return true
                    }
                    val builder: AlertDialog.Builder =
                        AlertDialog.Builder(this@PhotoGridActivity)
                            .setTitle(R.string.message_question)
                            .setMessage(R.string.message_delete_pictures)
                    // Only the positive button starts the deletion; the negative one just closes
                    // the dialog.
                    builder.setPositiveButton(R.string.button_positive) { dialog, _ ->
                        lifecycleScope.launch { deleteFiles() }
                    }
                        .setNegativeButton(R.string.button_negative) { dialog, _ ->
                            // Do nothing
                        }
                        .show()
                }

                R.string.add_to_custom_album -> {
                    if (mChecked.size <= 0) {
                        Toast.makeText(
                            this@PhotoGridActivity,
                            getString(R.string.message_no_photo_selected), Toast.LENGTH_SHORT
                        ).show()
                        return true
                    }
                    // Paths are collected from the current cursor inside
                    // showAddToCustomAlbumDialog, not from MediaStore.
                    showAddToCustomAlbumDialog()
                }

                R.string.menu_select_all -> {
                    // Moving to the first row before the loop is needed because the do-while reads
                    // the current row before advancing.
                    mCursor!!.moveToFirst()
                    // Select All Logic
                    if (!mIsSelectAllChecked) {
                        // With 10 rows and 3 checked, the loop adds the other 7 and sets the flag,
                        // and the next tap clears all. If all 10 were checked by hand, the counts
                        // match and the first tap clears them. An empty cursor matches at zero, so
                        // the loop never runs.
                        if (mChecked.size != mCursor!!.getCount()) {
                            do {
                                val id = mCursor!!.getLong(mIdColumnIndex)
                                if (!mChecked.contains(id)) {
                                    mChecked.add(id)
                                }
                            } while (mCursor!!.moveToNext())
                            mIsSelectAllChecked = true
                        } else {
                            mChecked.clear()
                            mIsSelectAllChecked = false
                        }
                    } else {
                        mChecked.clear()
                        mIsSelectAllChecked = false
                    }
                    // Redraws every cell so checkboxes reflect the new mChecked.
                    mImageAdapter!!.notifyDataSetChanged()
                }
            }
            return true
        }

        /**
         * Runs on Done, on back, or on mMode.finish() from the file operations; emptying mChecked
         * here is why those operations capture totalItems first.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            mEnableCheck = false
            mIsSelectAllChecked = false
            mChecked.clear()
            mImageAdapter?.notifyDataSetChanged()
            // Reset last so a later long click can start a new mode.
            mMode = null
        }
    }

    /**
     * Deletes the selected rows through MediaStore: by _ID selection below Android 11, one content
     * URI at a time on Android 11 and 12, and from Android 13 through a system delete request
     * whose answer arrives in onActivityResult.
     */
    suspend fun deleteFiles() {
        withContext(Dispatchers.Main) {
            showProgressDialog(getString(R.string.message_deleting))
        }
        
        withContext(Dispatchers.IO) {
            var successCount = 0
            // Captured before the loop because ending the action mode empties mChecked.
            val totalItems = mChecked.size
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    for (i in 0 until mChecked.size) {
                        try {
                            val contentUri = if (type == 1) {
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            } else {
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }
                            val id = mChecked[i]
                            // Deletes by _ID within the collection that matches type, so video ids
                            // are never looked up among images.
                            val deleted = contentResolver.delete(
                                contentUri,
                                MediaStore.Images.Media._ID + "=?", 
                                arrayOf(id.toString())
                            )
                            
                            if (deleted > 0) {
                                successCount++
                            }

                            // Progress advances at indices that are multiples of 5 and at the last
                            // index; for 12 items that is i = 0, 5, 10 and 11, four steps.
                            if (i % 5 == 0 || i == mChecked.size - 1) {
                                withContext(Dispatchers.Main) {
                                    mProgressDialog?.incrementProgressBy(1)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error deleting file: ${e.message}", e)
                        }
                    }
                } else {
                    val urisToDelete = ArrayList<Uri>()
                    
                    // First, collect all URIs
                    for (i in 0 until mChecked.size) {
                        try {
                            val contentUri = if (type == 1) {
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            } else {
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }
                            val id = mChecked[i]
                            // Appends the id to the collection URI, giving the row's own content
                            // URI.
                            val uri = ContentUris.withAppendedId(contentUri, id)
                            urisToDelete.add(uri)

                            // Progress here advances while URIs are collected, before anything is
                            // deleted.
                            if (i % 5 == 0 || i == mChecked.size - 1) {
                                withContext(Dispatchers.Main) {
                                    mProgressDialog?.incrementProgressBy(1)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error preparing file for deletion: ${e.message}", e)
                        }
                    }
                    
                    // Then delete them all at once
                    if (urisToDelete.isNotEmpty()) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // The system shows its own confirmation; the request must be
                                // started from the main thread, hence the switch to the main
                                // dispatcher.
                                val deleteReq = MediaStore.createDeleteRequest(contentResolver, urisToDelete)
                                withContext(Dispatchers.Main) {
                                    startIntentSenderForResult(
                                        deleteReq.intentSender,
                                        REQUEST_DELETE_FILES,
                                        null,
                                        0,
                                        0,
                                        0
                                    )
                                }
                                // The result, toast and reset come with the user's answer, in
                                // onActivityResult.
                            } else {
                                // On Android 11 and 12 each URI is deleted directly, one call per
                                // item.
                                for (uri in urisToDelete) {
                                    if (contentResolver.delete(uri, null, null) > 0) {
                                        successCount++
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error deleting files with MediaStore: ${e.message}", e)
                            // Fall back to deleting the items one by one
                            for (uri in urisToDelete) {
                                try {
                                    if (contentResolver.delete(uri, null, null) > 0) {
                                        successCount++
                                    }
                                } catch (e: Exception) {
                                    Log.e(TAG, "Fallback deletion failed: ${e.message}", e)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors outside the per-item handlers close the dialog here, and the result toast
                // below still runs.
                Log.e(TAG, "Error in delete operation: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    hideProgressDialog()
                }
            }

            // Below API 33 this ends the selection and shows the result.
            withContext(Dispatchers.Main) {
                // hideProgressDialog checks isShowing, so calling it after the catch block already
                // did is harmless.
                hideProgressDialog()
                DeleteFilesResultToast(this@PhotoGridActivity, successCount, totalItems)()
            }
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answer to the system delete request started in deleteFiles.
        if (requestCode == REQUEST_DELETE_FILES) {
            if (resultCode == RESULT_OK) {
                // Deletion was successful
                val count = mChecked.size
                // count is read before clearing so the toast reports how many were selected;
                // finishing the mode would clear mChecked anyway.
                mChecked.clear()
                // Ends check mode so the grid returns to normal taps.
                mMode?.finish()
                
                Toast.makeText(
                    this,
                    getString(R.string.message_files_deleted, count, count),
                    Toast.LENGTH_SHORT
                ).show()
                
                // Refresh data asynchronously
                lifecycleScope.launch { handleAlbumResult() }
            } else {
                // Deletion was denied or canceled
                Toast.makeText(
                    this,
                    getString(R.string.error_deleting_files),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (requestCode == VIEW_PAGER_RESULT_CODE && resultCode == RESULT_OK) {
            // Special handling for custom albums
            if (type == TYPE_CUSTOM_ALBUM) {
                // Reload the album to get current data
                lifecycleScope.launch {
                    val currentAlbumName = albumName ?: return@launch
                    val updatedAlbum = withContext(Dispatchers.IO) {
                        loadAlbum(currentAlbumName)
                    }
                    
                    // onResume has cleared the intent by now, so the album is put back only when
                    // there is one; the grid is rebuilt either way.
                    if (updatedAlbum != null) {
                        intent?.putExtra("custom_album", updatedAlbum)
                        
                        // Create new cursor with updated URIs
                        val oldCursor = mCursor
                        // The new cursor is assigned before the old one is closed, so mCursor
                        // never points at a closed cursor.
                        mCursor = DataUtils.createCustomAlbumCursor(this@PhotoGridActivity, updatedAlbum.photoUris)
                        oldCursor?.close()
                        
                        // Update the UI with the new cursor
                        if (mCursor != null) {
                            // Indices come from the new cursor before the redraw, since binding
                            // reads them.
                            mDataColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media.DATA)
                            mIdColumnIndex = mCursor!!.getColumnIndex(MediaStore.Images.Media._ID)
                            mImageAdapter?.notifyDataSetChanged()
                        } else if (updatedAlbum.photoUris.isEmpty()) {
                            // No cursor and no URIs means empty album
                            finish()
                        }
                    }
                }
            } else {
                // For regular albums, just requery the cursor
                mCursor?.requery()
                // Plain albums keep their cursor and only requery it before the redraw.
                mImageAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Moves each selected file into targetDir. From Android 14 it rewrites the MediaStore row's
     * DATA and RELATIVE_PATH, falling back to a move on disk on error; earlier versions move the
     * file on disk with moveFile and rescan both paths.
     */
    suspend fun moveFiles(targetDir: String) {
        withContext(Dispatchers.Main) {
            showProgressDialog(getString(R.string.message_moving))
        }
        
        withContext(Dispatchers.IO) {
            var successCount = 0
            // Captured before the loop because finishing the action mode at the end empties
            // mChecked.
            val totalItems = mChecked.size
            val failedFiles = ArrayList<String>()
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Ensure target directory exists
                    val targetFolder = File(targetDir)
                    if (!targetFolder.exists()) {
                        // Created up front so both the MediaStore path and the fallback move have
                        // a folder to target.
                        targetFolder.mkdirs()
                    }

                    for (i in 0 until mChecked.size) {
                        try {
                            val id: Long = mChecked[i]
                            val uri = if (type != 1) {
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            } else {
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            }

                            val projection = arrayOf(
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.Media.DATA
                            )

                            // Looks up the row by _ID in the collection that matches type,
                            // fetching name, type and path in one query.
                            val cursor: Cursor? = contentResolver.query(
                                uri, projection, "${MediaStore.Images.Media._ID}=?", arrayOf(id.toString()), null
                            )

                            if (cursor != null && cursor.moveToFirst()) {
                                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

                                val fileId = cursor.getLong(idColumn)
                                val fileName = cursor.getString(nameColumn)
                                val filePath = cursor.getString(dataColumn)
                                // Closed before the move so the row is not held open while it is
                                // changed.
                                cursor.close()

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    try {
                                        val values = ContentValues()
                                        // targetDir ends with a separator, so appending the
                                        // display name gives a full path, such as
                                        // /storage/emulated/0/Pictures/ plus a.jpg.
                                        values.put(MediaStore.Images.Media.DATA, targetDir + fileName)

                                        // Try to update the relative path if possible
                                        val targetRelativePath = targetDir
                                            .substringAfter("/storage/emulated/0/")
                                            .substringAfter("/storage/external/")
                                            .substringAfter("/storage/self/")

                                        // substringAfter returns its input unchanged when the
                                        // prefix is missing, so only a matching storage root is
                                        // stripped; /storage/emulated/0/Pictures/Trips/ becomes
                                        // Pictures/Trips/.
                                        if (targetRelativePath.isNotEmpty()) {
                                            values.put(MediaStore.Images.Media.RELATIVE_PATH, targetRelativePath)
                                        }

                                        // Updates the row by its own content URI with no
                                        // selection, so only this row changes.
                                        contentResolver.update(
                                            ContentUris.withAppendedId(uri, fileId),
                                            values, null, null
                                        )
                                        // Counted as moved once update returns without throwing,
                                        // whatever row count it reports.
                                        successCount++
                                        Log.d(TAG, "Moved file using MediaStore API: $fileName")
                                    } catch (e: Exception) {
                                        Log.e(TAG, "MediaStore move failed: ${e.message}", e)
                                        // Fall back to a direct file operation
                                        val folder = filePath!!.substring(0, filePath.lastIndexOf(File.separator) + 1)
                                        val nameInPath = filePath.substring(filePath.lastIndexOf(File.separator) + 1)
                                        if (moveFile(folder, nameInPath, targetDir)) {
                                            successCount++
                                        } else {
                                            failedFiles.add(fileName!!)
                                        }
                                    }
                                } else {
                                    // Android 11 to 13 move the file on disk, just like older
                                    // versions below.
                                    val folder = filePath!!.substring(0, filePath.lastIndexOf(File.separator) + 1)
                                    val nameInPath = filePath.substring(filePath.lastIndexOf(File.separator) + 1)
                                    if (moveFile(folder, nameInPath, targetDir)) {
                                        successCount++
                                    } else {
                                        failedFiles.add(fileName!!)
                                    }
                                }
                            } else {
                                // The row is gone; its empty lookup is closed all the same.
                                cursor?.close()
                            }

                            // Progress advances at multiples of 3 and at the last index; for 7
                            // items that is i = 0, 3 and 6, three steps.
                            if (i % 3 == 0 || i == mChecked.size - 1) {
                                withContext(Dispatchers.Main) {
                                    mProgressDialog?.incrementProgressBy(1)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error moving file: ${e.message}", e)
                        }
                    }
                } else {
                    for (i in 0 until mChecked.size) {
                        try {
                            val uri = if (type == 1) {
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            } else {
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }
                            val cursor: Cursor? = contentResolver.query(
                                uri, arrayOf(MediaStore.Images.Media.DATA),
                                "${MediaStore.Images.Media._ID}=?", arrayOf(mChecked[i].toString()), null
                            )
                            if (cursor != null && cursor.moveToFirst()) {
                                // Only the DATA column is read here; the non-null assertion means
                                // the row must have a path.
                                val filePath = cursor.getString(0)!!
                                val folder = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1)
                                val fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1)
                                cursor.close()
                                if (moveFile(folder, fileName, targetDir)) {
                                    successCount++
                                } else {
                                    failedFiles.add(fileName)
                                }
                            } else {
                                cursor?.close()
                            }

                            if (i % 3 == 0 || i == mChecked.size - 1) {
                                withContext(Dispatchers.Main) {
                                    mProgressDialog?.incrementProgressBy(1)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error moving file: ${e.message}", e)
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors outside the per-item handlers close the dialog here, and the summary
                // below still runs.
                Log.e(TAG, "Error in move operation: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    hideProgressDialog()
                }
            }

            withContext(Dispatchers.Main) {
                hideProgressDialog()
                // Finishing the mode clears the selection and checkboxes before the toast reports
                // successCount of totalItems.
                mMode?.finish()
                Toast.makeText(
                    this@PhotoGridActivity,
                    getString(R.string.message_files_moved, successCount, totalItems),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Copies each selected file into targetDir with copyFile, which picks a free name on
     * collision; the originals and their MediaStore rows are left as they are.
     */
    suspend fun copyFiles(targetDir: String) {
        withContext(Dispatchers.Main) {
            showProgressDialog(getString(R.string.message_copying))
        }
        
        withContext(Dispatchers.IO) {
            var successCount = 0
            // Captured before the loop because finishing the mode at the end empties mChecked.
            val totalItems = mChecked.size
            try {
                for (i in 0 until totalItems) {
                    try {
                        val id = mChecked[i]
                        val contentUri = if (type == 1) {
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        } else {
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        
                        val cursor: Cursor? = contentResolver.query(
                            contentUri, arrayOf(MediaStore.Images.Media.DATA),
                            "${MediaStore.Images.Media._ID}=?", arrayOf(id.toString()), null
                        )
                        
                        // use closes the lookup cursor even when the copy throws.
                        cursor?.use { cursorLocal ->
                            if (cursorLocal.moveToFirst()) {
                                val filePath = cursorLocal.getString(0)!!
                                
                                // Extract the folder from the file path
                                val folder = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1)
                                val fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1)
                                
                                // Only a true result from copyFile counts; a missing source or a
                                // failed write leaves the count unchanged.
                                if (copyFile(folder, fileName, targetDir)) {
                                    successCount++
                                }
                            }
                        }

                        // Same every-third-item progress steps as the move loop.
                        if (i % 3 == 0 || i == mChecked.size - 1) {
                            withContext(Dispatchers.Main) {
                                mProgressDialog?.incrementProgressBy(1)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error copying file: ${e.message}", e)
                    }
                }
            } catch (e: Exception) {
                // The per-item catch handles most errors; this one only guards the loop itself.
                Log.e(TAG, "Error in copy operation: ${e.message}", e)
            }

            // Runs once after the loop whatever failed, closing the dialog and the mode before
            // reporting the count.
            withContext(Dispatchers.Main) {
                hideProgressDialog()
                mMode?.finish()
                Toast.makeText(
                    this@PhotoGridActivity,
                    getString(R.string.message_files_copied, successCount, totalItems),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Creates the dialog once and reuses it for every operation, resetting message and range each
     * time. Max is the selection size, and progress is set to 1 and then incremented, so 10
     * selected items open at 2 of 10.
     */
    fun showProgressDialog(message: String) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            mProgressDialog!!.isIndeterminate = false
            // Back can dismiss the dialog but an outside touch cannot.
            mProgressDialog!!.setCancelable(true)
            mProgressDialog!!.setCanceledOnTouchOutside(false)
            // The Cancel button dismisses the dialog and finishes the action mode.
            mProgressDialog!!.setButton( // Cancel button
                ProgressDialog.BUTTON_NEGATIVE,
                getString(R.string.cancel)
            ) { dialog, which ->
                dialog.dismiss()
                mMode?.finish()
            }
        }
        mProgressDialog!!.setMessage(message)
        mProgressDialog!!.setProgress(1)
        // Max is taken from mChecked at call time, so this must run before anything clears the
        // selection.
        mProgressDialog!!.setMax(mChecked.size)
        mProgressDialog!!.incrementProgressBy(1)
        mProgressDialog!!.show()
    }

    fun hideProgressDialog() {
        // Safe to call when no dialog was ever created or it is already gone.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }
    
    // Helper method to safely create a unique filename when a file with the same name exists
    private fun generateUniqueFilePath(originalPath: String): String {
        // Returns the path unchanged if nothing exists there; otherwise adds (1), (2) and so on
        // before the extension until a free name is found. photo.jpg becomes photo(1).jpg, notes
        // becomes notes(1), and .hidden becomes (1).hidden.
        val file = File(originalPath)
        if (!file.exists()) {
            return originalPath
        }

        // A file with no parent gets an empty directory part, so the result starts at the root
        // separator.
        val directory = file.parent ?: ""
        val nameWithoutExt = file.name.substringBeforeLast(".")
        val extension = if (file.name.contains(".")) "." + file.name.substringAfterLast(".") else ""
        
        var counter = 1
        var newPath: String
        do {
            newPath = "$directory/$nameWithoutExt($counter)$extension"
            counter++
        } while (File(newPath).exists())
        
        return newPath
    }

    /**
     * Moves one file into outputPath under a free name, trying a rename first and then a copy
     * followed by deleting the source, which covers cases where rename fails, such as different
     * storage volumes. Any exception gives false.
     */
    private fun moveFile(inputPath: String, inputFile: String, outputPath: String): Boolean {
        try {
            Log.d(TAG, "Moving file from $inputPath/$inputFile to $outputPath")
            val sourceFile = File(inputPath, inputFile)
            val outputDir = File(outputPath)
            
            // Ensure output directory exists
            if (!outputDir.exists()) {
                // Created before the collision check so the target folder exists for both rename
                // and copy.
                outputDir.mkdirs()
            }
            
            // Handle target file if it already exists
            var outputFile = File(outputPath, inputFile)
            if (outputFile.exists()) {
                // Called only when a file of that name already exists, so the new name always
                // carries a counter.
                val uniquePath = generateUniqueFilePath("$outputPath/$inputFile")
                outputFile = File(uniquePath)
            }
            
            // Standard approach - rename or copy+delete
            if (sourceFile.renameTo(outputFile)) {
                // Both the old and the new path go to the scanner so the media index sees that the
                // file left one place and arrived at the other.
                Log.d(TAG, "File moved successfully using renameTo")

                // Notify media scanner
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(sourceFile.absolutePath, outputFile.absolutePath),
                    null
                ) { path, uri ->
                    Log.d(TAG, "Media scanner completed for $path")
                }
                
                return true
            }

            // If rename fails, try copy and delete approach
            Log.d(TAG, "renameTo failed, trying copy and delete")

            // The delete result is only logged, so a copy whose source cannot be removed still
            // counts as a move.
            if (copyFileInternal(sourceFile, outputFile)) {
                Log.d(TAG, "Original file deleted: ${sourceFile.delete()}")

                // Notify media scanner
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(sourceFile.absolutePath, outputFile.absolutePath),
                    null
                ) { path, uri ->
                    Log.d(TAG, "Media scanner completed for $path")
                }

                return true
            }
            
            Log.e(TAG, "Failed to move file")
        } catch (e: Exception) {
            Log.e(TAG, "Error moving file: ${e.message}", e)
            e.printStackTrace()
        }
        return false
    }

    /**
     * Copies one file into outputPath under a free name and rescans only the new copy, returning
     * true only when the bytes were written.
     */
    fun copyFile(inputPath: String, inputFile: String, outputPath: String): Boolean {
        try {
            Log.d(TAG, "Copying file from $inputPath/$inputFile to $outputPath")
            val sourceFile = File(inputPath, inputFile)
            val targetDir = File(outputPath)
            
            // Ensure target directory exists
            if (!targetDir.exists()) {
                // Created here even though copyFileInternal also creates the parent of the target
                // file.
                targetDir.mkdirs()
            }
            
            // Handle target file if it already exists
            var outputFile = File(outputPath, inputFile)
            if (outputFile.exists()) {
                // The counter name is chosen before copying, so an existing file is never
                // overwritten.
                val uniquePath = generateUniqueFilePath("$outputPath/$inputFile")
                outputFile = File(uniquePath)
            }
            
            // Standard file copy approach
            val copySuccess = copyFileInternal(sourceFile, outputFile)
            
            // Only the new copy is rescanned, because the source stays where it was.
            if (copySuccess) {
                // Notify media scanner
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(outputFile.absolutePath),
                    null
                ) { path, uri ->
                    Log.d(TAG, "Media scanner completed for $path")
                }
                
                return true
            }
            
            Log.e(TAG, "Failed to copy file")
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Error copying file: ${e.message}", e)
            e.printStackTrace()
            return false
        }
    }
    
    // Internal method to copy file contents
    private fun copyFileInternal(sourceFile: File, destFile: File): Boolean {
        // Streams the file in 4096-byte chunks, where read returns -1 at end of file. The finally
        // block closes both streams even when a read or write throws, and the outer catch turns
        // that exception into false.
        try {
            Log.d(TAG, "Copying from ${sourceFile.absolutePath} to ${destFile.absolutePath}")
            
            // Check if source exists
            if (!sourceFile.exists()) {
                Log.e(TAG, "Source file doesn't exist")
                // A missing source fails before any target file is created.
                return false
            }
            
            // Ensure destination directory exists
            destFile.parentFile?.mkdirs()
            
            // Declared outside the try so the finally block can close whichever stream was opened.
            var inputStream: FileInputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                inputStream = FileInputStream(sourceFile)
                outputStream = FileOutputStream(destFile)
                val buffer = ByteArray(4096)
                var read: Int
                while ((inputStream.read(buffer).also { read = it }) != -1) {
                    outputStream.write(buffer, 0, read)
                }
                outputStream.flush()
                // The streams are closed in finally after this return value is set; a failed close
                // is only logged and the result stays true.
                return true
            } finally {
                try { inputStream?.close() } catch (e: Exception) {
                    Log.e(TAG, "Error closing input stream", e)
                }
                try { outputStream?.close() } catch (e: Exception) {
                    Log.e(TAG, "Error closing output stream", e)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in copyFileInternal: ${e.message}", e)
            e.printStackTrace()
            return false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up on the toolbar acts like the back button rather than moving to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sets up a transparent status bar that adapts to the collapsing toolbar
     */
    private fun setupTransparentStatusBar() {
        // First add the flags to enable drawing behind the status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        
        // Then set the status bar color to transparent
        window.statusBarColor = Color.TRANSPARENT
        
        // Plus set layout flags to draw under status bar
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        
        // For Marshmallow and above, add light status bar for dark content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OR-ing keeps the layout flags set just above; LIGHT_STATUS_BAR asks for dark status
            // bar icons.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or 
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
    
    /**
     * Updates the status bar opacity based on scroll percentage
     */
    private fun updateStatusBarTransparency(scrollPercentage: Float) {
        // The status bar gradually appears as the user scrolls down the list
        val statusBarAlpha = (scrollPercentage * 255).toInt()
        
        // Alpha runs from 0 when expanded to 255 when collapsed, so 0.5 gives 127; the RGB part is
        // fixed and only alpha follows the scroll.
        window.statusBarColor = Color.argb(statusBarAlpha, 33, 86, 131)
    }

    /**
     * After the base class sets up the ad, waits for the ad layout's first global layout to learn
     * its height, then pads the grid's bottom by that height.
     */
    override fun addAdView() {
        super.addAdView()
        val adLayout: View? = findViewById(R.id.adLayout)
        if (adLayout != null) {
            val viewTreeObserver = adLayout.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener(AdPaddingListener(adLayout))
        }
    }

    /**
     * One-shot listener: reads the measured ad height, pads the grid and removes itself.
     */
    private inner class AdPaddingListener(private val adLayout: View) : OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val adHeight = adLayout.height
            adjustRecyclerViewForAd(adHeight)
            // The view's current observer is fetched again before removing the listener, so it
            // stops after the first layout pass.
            val viewTreeObserver = adLayout.viewTreeObserver
            viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Keeps the other three paddings and replaces the bottom one with the ad height; a height of 0
     * removes the bottom padding set in onCreate.
     */
    fun adjustRecyclerViewForAd(adHeight: Int) {
        mRecyclerView?.setPadding(
            mRecyclerView!!.paddingLeft,
            mRecyclerView!!.paddingTop,
            mRecyclerView!!.paddingRight,
            adHeight
        )
    }

    /**
     * Adds the paths of the selected rows through FavoritesManager. Custom albums look each id up
     * in the current cursor, other types query MediaStore by _ID, and only rows that yield a path
     * are counted.
     */
    suspend fun addToFavorites() {
        withContext(Dispatchers.Main) {
            showProgressDialog(getString(R.string.message_adding_to_favorites))
        }
        
        withContext(Dispatchers.IO) {
            var successCount = 0
            // Captured before the loop because finishing the mode at the end empties mChecked.
            val totalItems = mChecked.size
            try {
                for (i in 0 until mChecked.size) {
                    try {
                        // Custom album ids come from a path-list cursor, so they are matched
                        // against mCursor itself rather than MediaStore.
                        val imageUri: String? = if (type == TYPE_CUSTOM_ALBUM) {
                            // For custom albums, find the path in the current cursor
                            val id = mChecked[i]
                            var uri: String? = null
                            
                            // Scans the whole cursor for each selected id, so the work grows with
                            // selected items times rows.
                            mCursor?.apply {
                                moveToFirst()
                                while (!isAfterLast) {
                                    if (getLong(mIdColumnIndex) == id) {
                                        uri = getString(mDataColumnIndex)
                                        break
                                    }
                                    moveToNext()
                                }
                            }
                            uri
                        } else {
                            // For regular albums, use the MediaStore query approach
                            val contentUri = if (type == 1) {
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            } else {
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }

                            // Reads only DATA for the row with this _ID, in the collection that
                            // matches type.
                            val cursor: Cursor? = contentResolver.query(
                                contentUri, arrayOf(MediaStore.Images.Media.DATA),
                                "${MediaStore.Images.Media._ID}=?", arrayOf(mChecked[i].toString()), null
                            )

                            if (cursor != null && cursor.moveToFirst()) {
                                val path = cursor.getString(0)
                                cursor.close()
                                path
                            } else {
                                cursor?.close()
                                null
                            }
                        }
                        
                        // Rows with no path are skipped silently and do not count toward the
                        // summary.
                        if (imageUri != null) {
                            FavoritesManager.addFavorite(this@PhotoGridActivity, imageUri)
                            successCount++
                            
                            if (i % 5 == 0 || i == mChecked.size - 1) {
                                withContext(Dispatchers.Main) {
                                    // Progress is set to the loop index here, unlike the increment
                                    // steps of the other operations.
                                    mProgressDialog?.setProgress(i)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error adding file to favorites: ${e.message}", e)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error in favorites operation: ${e.message}", e)
            }

            withContext(Dispatchers.Main) {
                hideProgressDialog()
                mMode?.finish()
                Toast.makeText(
                    this@PhotoGridActivity,
                    getString(R.string.message_added_to_favorites, successCount, totalItems),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    
    /**
     * Collects the DATA paths of checked rows by scanning the shared cursor on the IO dispatcher,
     * then shows the album picker. Paths come in cursor order, not in the order items were
     * checked.
     */
    private fun showAddToCustomAlbumDialog() {
        lifecycleScope.launch {
            // Get the paths of all selected items
            val filePaths = withContext(Dispatchers.IO) {
                ArrayList<String>().also { paths ->
                    mCursor?.let { cursor ->
                        cursor.moveToFirst()
                        while (!cursor.isAfterLast) {
                            // Rows are matched by id against mChecked, so a selected id with no
                            // row in the cursor adds nothing.
                            if (mChecked.contains(cursor.getLong(mIdColumnIndex))) {
                                cursor.getString(mDataColumnIndex)?.let { path ->
                                    paths.add(path)
                                }
                            }
                            cursor.moveToNext()
                        }
                    }
                }
            }
            
            // If no path was found the picker is not shown and the selection stays as it is.
            if (filePaths.isEmpty()) return@launch
            
            // Show dialog for selecting a custom album
            val dialog = CreateCustomAlbumDialog.newInstance(
                { album ->
                    lifecycleScope.launch {
                        // Chosen when the user picks an existing album from the dialog.
                        addToCustomAlbum(album, filePaths)
                    }
                },
                { newAlbumName ->
                    lifecycleScope.launch {
                        // Chosen when the user enters a new album name; the same paths are passed
                        // in both cases.
                        addToCustomAlbum(newAlbumName, filePaths)
                    }
                }
            )
            
            dialog.show(supportFragmentManager, "add_multiple_to_album")
        }
    }

    companion object {
        private const val TAG = "PhotoGridActivity"
        private val adRuntimePermissions: Array<String> =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        private const val REQUEST_AD_PERMISSION_CODE = 2
        /**
         * Request code for the system delete request, matched in onActivityResult.
         */
        private const val REQUEST_DELETE_FILES = 3
        /**
         * Request code for ViewPagerActivity; a RESULT_OK answer with it reloads the grid.
         */
        const val VIEW_PAGER_RESULT_CODE = 1002

        // Grid layout
        private const val NUM_COLUMNS = 3
        /**
         * Spacing in dp between cells, also used as the grid's padding on all sides.
         */
        private const val SPACING_DP = 2
    }
}
