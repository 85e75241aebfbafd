package com.sollavex.multimedia.image

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.sollavex.multimedia.image.databinding.ActivityViewPageBinding
import com.sollavex.multimedia.image.databinding.ItemPagerImageBinding
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.entities.Filter
import com.sollavex.multimedia.image.entities.MemoryGroup
import com.sollavex.multimedia.image.fragments.CreateCustomAlbumDialog
import com.sollavex.multimedia.image.utils.FavoritesManager
import com.sollavex.multimedia.image.views.DataUtils
import com.sollavex.multimedia.image.views.FiltersRadioGroup
import com.sollavex.multimedia.image.views.HackyViewPager
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_CUSTOM_ALBUM
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_FAVORITES
import com.sollavex.multimedia.image.utils.KotlinConstants.TYPE_MEMORIES
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.fourthline.cling.android.AndroidUpnpServiceImpl
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.types.UDAServiceType
import org.fourthline.cling.support.model.DIDLObject
import uk.co.senab.photoview.PhotoView

/**
 * The photo pager: one zoomable page per photo of a bucket (TYPE_PARAM 0), the favorites (3), a
 * custom album (4) or a memory (5), opened at the tapped photo. Its menu favorites, adds to a
 * custom album, edits (filter, flip, rotate, then save or share), shares, shows the details,
 * deletes and pushes the photo to a TV.
 */
class ViewPagerActivity : BaseActivity() {
    var mCurrentFilePath: String? = null
    var mCurrentFilter: Filter = Filter.ORIGINAL
    val mEditActions = ArrayList<Int>()
    var mCurrentBitmap: Bitmap? = null
    var mCursor: Cursor? = null
    var mImageIdColumnIndex = 0
    var mImagePathColumnIndex = 0
    var mCurrentPosition = 0
    var mPagerAdapter: PhotoPagerAdapter? = null
    lateinit var mViewPager: HackyViewPager

    private lateinit var binding: ActivityViewPageBinding
    private var type = 0
    private var mFilterGroup: FiltersRadioGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mViewPager = binding.viewer
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                showCurrent()
            }
        })

        val extras = intent.extras
        val param = extras?.getSerializable("INTENT_PARAM") as IntentParam?
        type = extras?.getInt("TYPE_PARAM", 0) ?: 0
        mCurrentPosition = param?.currentPositon ?: 0
        lifecycleScope.launch {
            mCursor = when (type) {
                TYPE_FAVORITES -> DataUtils.createFavoritesCursor(this@ViewPagerActivity, loadInitialFavorites().filterNotNull())
                TYPE_CUSTOM_ALBUM -> extras?.getParcelable<CustomAlbum>("custom_album")?.let {
                    DataUtils.createCustomAlbumCursor(this@ViewPagerActivity, it.photoUris)
                }
                TYPE_MEMORIES -> extras?.getParcelable<MemoryGroup>("MEMORY_GROUP")?.let {
                    DataUtils.createFavoritesCursor(this@ViewPagerActivity, it.photoUris)
                }
                else -> DataUtils.getCursor(this@ViewPagerActivity, param?.bucketName)
            }
            val cursor = mCursor ?: return@launch finish()
            mImageIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
            mImagePathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            extras?.getString(IntentParam.SELECTED_IMAGE_PATH)?.let { selected ->
                while (cursor.moveToNext()) {
                    if (cursor.getString(mImagePathColumnIndex) == selected) {
                        mCurrentPosition = cursor.position
                    }
                }
            }
            mCurrentPosition = mCurrentPosition.coerceIn(0, maxOf(cursor.count - 1, 0))
            mPagerAdapter = PhotoPagerAdapter(this@ViewPagerActivity)
            mViewPager.adapter = mPagerAdapter
            mViewPager.currentItem = mCurrentPosition
            showCurrent()
        }

        bindService(Intent(this, AndroidUpnpServiceImpl::class.java), serviceConnection, BIND_AUTO_CREATE)
        addAdView()
    }

    /** Favorites may have changed while another screen was in front. */
    override fun onRestart() {
        super.onRestart()
        if (type == TYPE_FAVORITES) {
            lifecycleScope.launch {
                mCursor = DataUtils.createFavoritesCursor(this@ViewPagerActivity, loadRefreshedFavorites().filterNotNull())
                    ?: return@launch finish()
                mPagerAdapter?.notifyDataSetChanged()
                showCurrent()
            }
        }
    }

    private fun showCurrent() {
        val cursor = mCursor ?: return
        if (cursor.moveToPosition(mCurrentPosition)) {
            mCurrentFilePath = cursor.getString(mImagePathColumnIndex)
            supportActionBar?.title = mCurrentFilePath?.substringAfterLast('/')
        }
    }

    override fun getSelectFilePath(): String? = mCurrentFilePath

    private fun currentPhotoView(): PhotoView? =
        mViewPager.findViewWithTag<View>(mCurrentPosition)?.findViewById(R.id.image)

    /** The photo's id in the media store, looked up by its path: rows of types 3 to 5 have made-up ids. */
    private fun mediaStoreId(path: String): Long? {
        return contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?", arrayOf(path), null)?.use { if (it.moveToFirst()) it.getLong(0) else null }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        for ((id, icon) in listOf(R.string.add_to_favorites to R.drawable.ic_favorite,
            R.string.add_to_custom_album to R.drawable.ic_add_to_album, R.string.menu_edit to R.drawable.ic_action_filter,
            R.string.menu_share to R.drawable.ic_action_share, R.string.menu_info to 0,
            R.string.menu_delete to R.drawable.ic_action_delete, R.string.menu_push_tv to 0)) {
            val item = menu.add(0, id, 0, id)
            if (icon != 0) {
                item.setIcon(icon)
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val path = mCurrentFilePath
        if (item.itemId == android.R.id.home || path == null) {
            finish()
            return true
        }
        when (item.itemId) {
            R.string.add_to_favorites -> lifecycleScope.launch {
                val added = FavoritesManager.addFavorite(this@ViewPagerActivity, path)
                Toast.makeText(this@ViewPagerActivity,
                    if (added) R.string.added_to_favorites else R.string.already_in_favorites, Toast.LENGTH_SHORT).show()
            }
            R.string.add_to_custom_album -> CreateCustomAlbumDialog.newInstance(path,
                { album -> lifecycleScope.launch { addPathToAlbum(album, path); setResult(Activity.RESULT_OK) } },
                { name -> lifecycleScope.launch { createAlbumWithPath(name, path); setResult(Activity.RESULT_OK) } }
            ).show(supportFragmentManager, "add_to_album")
            R.string.menu_edit -> currentPhotoView()?.let { photoView ->
                mCurrentBitmap = (photoView.drawable as? BitmapDrawable)?.bitmap ?: return true
                startSupportActionMode(EditActionMode(photoView))
            }
            R.string.menu_share -> shareImage(path, null)
            R.string.menu_info -> showExifDialog()
            R.string.menu_delete -> AlertDialog.Builder(this)
                .setTitle(R.string.message_question)
                .setMessage(R.string.message_delete_picture)
                .setPositiveButton(R.string.button_positive) { _, _ -> deleteCurrentPhoto(path) }
                .setNegativeButton(R.string.button_negative, null)
                .show()
            R.string.menu_push_tv -> showSelectRenderDialog(mediaStoreId(path) ?: -1L)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun deleteCurrentPhoto(path: String) {
        val id = mediaStoreId(path) ?: return showDeleteFailure()
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The user confirms in the system's dialog; its answer comes back in onActivityResult.
            try {
                val request = MediaStore.createDeleteRequest(contentResolver, listOf(uri))
                startIntentSenderForResult(request.intentSender, REQUEST_DELETE, null, 0, 0, 0)
            } catch (e: Exception) {
                showDeleteRequestFailure()
            }
        } else {
            try {
                showDeleteOutcome(contentResolver.delete(uri, null, null))
            } catch (e: SecurityException) {
                showDeleteFailure()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DELETE) {
            showDeleteRequestOutcome(if (resultCode == Activity.RESULT_OK) 1 else 0)
        }
    }

    /** After a delete: rebuilds a custom album's pages, or reports the change and closes. */
    fun refreshAfterDelete() {
        lifecycleScope.launch { refreshAfterDelete(intent.extras) }
    }

    override fun pushMediaToTv(mSelectRender: Device<*, *>, mediaId: Long) {
        val server = contentHttpServerConnection
        if (mediaId < 0 || server?.httpServerService == null) {
            Toast.makeText(this, R.string.error_action_not_completed, Toast.LENGTH_SHORT).show()
            return
        }
        val url = URL(server.content.urlBuilder.getURL(DIDLObject(mediaId.toString())))
        val spinner = mViewPager.findViewWithTag<View>(mCurrentPosition)?.findViewById<ProgressBar>(R.id.loading)
            ?: ProgressBar(this)
        spinner.visibility = View.VISIBLE
        upnpService.controlPoint.execute(
            PushPhotoStopCallback(mSelectRender.findService(UDAServiceType("AVTransport")), this, url, spinner))
    }

    /** Writes the picture into the gallery as a new JPEG and returns its path, or null. */
    fun savePhotoToFile(bitmap: Bitmap): String? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "edited_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + SAVE_ALBUM)
        }
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: return null
        return contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
    }

    /** Writes the picture to the cache for sharing and returns its path. */
    fun saveToCache(bitmap: Bitmap): String? {
        val file = File(cacheDir, "shared/edited.jpg")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    /**
     * Filter, flip and rotate preview on the shown page; save writes a new picture and share sends
     * the edited one. Leaving the mode puts the photo back and forgets the edits.
     */
    private inner class EditActionMode(private val photoView: PhotoView) : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            for ((id, icon) in listOf(R.string.menu_filter to R.drawable.ic_action_filter,
                R.string.menu_flip to R.drawable.ic_action_flip, R.string.menu_rotate to R.drawable.ic_action_rotate,
                R.string.menu_share to R.drawable.ic_action_share, R.string.menu_save to R.drawable.ic_action_save)) {
                MenuItemCompat.setShowAsAction(menu.add(0, id, 0, id).setIcon(icon), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM)
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.string.menu_filter -> filterGroup().let { if (it.isShowing) it.hide() else it.show() }
                R.string.menu_flip -> edit(0)
                R.string.menu_rotate -> edit(1)
                R.string.menu_share -> lifecycleScope.launch {
                    val path = withContext(Dispatchers.IO) { processEditActionResult()?.let { cachePath(it) } }
                        ?: return@launch showNotCompleted()
                    val uri = FileProvider.getUriForFile(this@ViewPagerActivity, "$packageName.provider", File(path))
                    val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(Intent.createChooser(send, getText(R.string.message_choose_share)))
                }
                R.string.menu_save -> lifecycleScope.launch {
                    val saved = withContext(Dispatchers.IO) { savePath() } ?: return@launch showNotCompleted()
                    Toast.makeText(this@ViewPagerActivity, getString(R.string.saved_photo_toast_message, saved),
                        Toast.LENGTH_LONG).show()
                }
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            mFilterGroup?.hide()
            mEditActions.clear()
            mCurrentFilter = Filter.ORIGINAL
            photoView.setImageBitmap(mCurrentBitmap)
        }

        private fun edit(action: Int) {
            mEditActions.add(action)
            photoView.setImageBitmap(processBitmapResult())
        }

        private fun filterGroup(): FiltersRadioGroup {
            return mFilterGroup ?: LayoutInflater.from(this@ViewPagerActivity)
                .inflate(R.layout.layout_filters, binding.rootLayout, false).let { strip ->
                    binding.rootLayout.addView(strip, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
                    strip.findViewById<FiltersRadioGroup>(R.id.rg_filters).also { group ->
                        group.setCurrentBitmapAndFilter(mCurrentBitmap, mCurrentFilter)
                        group.setOnCheckedChangeListener { _, checkedId ->
                            mCurrentFilter = Filter.mapFromId(checkedId)
                            photoView.setImageBitmap(processBitmapResult())
                        }
                        mFilterGroup = group
                    }
                }
        }

        private fun showNotCompleted() {
            Toast.makeText(this@ViewPagerActivity, R.string.error_action_not_completed, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val REQUEST_DELETE = 4
        private const val SAVE_ALBUM = "PhotoBook"
    }
}

/**
 * One page per cursor row: item_pager_image, its photo loaded by Glide. A page is tagged with its
 * position so the activity can find the shown one.
 */
class PhotoPagerAdapter(private val activity: ViewPagerActivity) : PagerAdapter() {
    override fun getCount(): Int = activity.mCursor?.count ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = ItemPagerImageBinding.inflate(LayoutInflater.from(container.context), container, false)
        val cursor = activity.mCursor!!
        cursor.moveToPosition(position)
        val imageUri = cursor.getString(activity.mImagePathColumnIndex)
        val path = imageUri ?: ""
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Glide.with(activity).asBitmap().load(path)
                .into(PhotoPageTarget(page.loading, page.image, position, imageUri))
        } else {
            Glide.with(activity).asBitmap().load(File(path.removePrefix("file://")))
                .into(PhotoPageTarget(page.loading, page.image, position, imageUri))
        }
        page.root.tag = position
        container.addView(page.root)
        return page.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
