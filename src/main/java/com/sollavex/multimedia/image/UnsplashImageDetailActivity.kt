package com.sollavex.multimedia.image

import android.app.WallpaperManager
import android.content.ContentValues
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.mikepenz.unsplash.models.BaiduImage
import com.sollavex.multimedia.image.databinding.ActivityUnsplashDetailBinding
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.fragments.CreateCustomAlbumDialog
import com.sollavex.multimedia.image.fragments.ImagesFragment
import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import com.sollavex.multimedia.image.utils.FavoritesManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One online picture, large, its title on the colours of its swatch (extras "selected_image",
 * "position", "swatch_rgb", "swatch_title_text_color"). The buttons save it into the gallery (with
 * its progress), add it to a custom album or the favorites, share it, and set it as wallpaper.
 */
class UnsplashImageDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityUnsplashDetailBinding
    private lateinit var image: BaiduImage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUnsplashDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        image = intent.getSerializableExtra("selected_image") as BaiduImage? ?: return finish()

        supportActionBar?.title = image.fromPageTitle
        binding.activityDetailTitle.text = image.fromPageTitle
        binding.activityDetailSubtitle.text = getString(R.string.picture_size, image.width, image.height)
        if (intent.hasExtra("swatch_rgb")) {
            binding.activityDetailTitles.setBackgroundColor(intent.getIntExtra("swatch_rgb", 0))
            val textColor = intent.getIntExtra("swatch_title_text_color", 0)
            binding.activityDetailTitle.setTextColor(textColor)
            binding.activityDetailSubtitle.setTextColor(textColor)
        }
        // The list's thumbnail shows at once; the full picture replaces it when it arrives.
        val thumbnail = ImagesFragment.photoCache.get(intent.getIntExtra("position", -1))
        Glide.with(this).load(image.objURL).placeholder(thumbnail?.let { android.graphics.drawable.BitmapDrawable(resources, it) })
            .into(binding.activityDetailImage)

        binding.activityDetailFabDownload.setOnClickListener { download(setWallpaper = false) }
        binding.activityDetailFab.setOnClickListener { download(setWallpaper = true) }
        binding.activityDetailFabFavorite.setOnClickListener {
            lifecycleScope.launch {
                val added = FavoritesManager.addFavorite(this@UnsplashImageDetailActivity, image.objURL)
                toast(if (added) R.string.added_to_favorites else R.string.already_in_favorites)
            }
        }
        binding.activityDetailFabAlbum.setOnClickListener {
            CreateCustomAlbumDialog.newInstance(image.objURL,
                { album -> lifecycleScope.launch {
                    CustomAlbumsManager.addPhotoToAlbum(this@UnsplashImageDetailActivity, album.name, image.objURL)
                    Toast.makeText(this@UnsplashImageDetailActivity, getString(R.string.added_to_album, album.name), Toast.LENGTH_SHORT).show()
                } },
                { name -> lifecycleScope.launch {
                    CustomAlbumsManager.addAlbum(this@UnsplashImageDetailActivity, CustomAlbum(name, listOf(image.objURL)))
                    Toast.makeText(this@UnsplashImageDetailActivity, getString(R.string.added_to_album, name), Toast.LENGTH_SHORT).show()
                } }
            ).show(supportFragmentManager, "add_to_album")
        }
        binding.activityDetailFabShare.setOnClickListener {
            shareUrl(image.fromPageTitle, getString(R.string.message_share_title), image.thumbURL, image.objURL)
        }
        addAdView()
    }

    /**
     * Saves the picture into the gallery's Pictures folder, showing the bytes received in the
     * progress ring; then sets it as wallpaper when asked.
     */
    private fun download(setWallpaper: Boolean) {
        binding.activityDetailProgress.progress = 0
        binding.activityDetailProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    save(URL(image.objURL))
                } catch (e: IOException) {
                    null
                }
            }
            binding.activityDetailProgress.visibility = View.GONE
            if (saved == null) {
                toast(R.string.error_action_not_completed)
            } else if (setWallpaper) {
                contentResolver.openInputStream(saved)?.use {
                    WallpaperManager.getInstance(this@UnsplashImageDetailActivity).setBitmap(BitmapFactory.decodeStream(it))
                }
                toast(R.string.wallpaper_set)
            } else {
                toast(R.string.picture_saved)
            }
        }
    }

    private suspend fun save(url: URL): Uri? {
        val connection = url.openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, url.path.substringAfterLast('/'))
                put(MediaStore.Images.Media.MIME_TYPE, connection.contentType ?: "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + DOWNLOAD_ALBUM)
            }
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            val total = connection.contentLength
            contentResolver.openOutputStream(uri)?.use { out ->
                connection.inputStream.use { input ->
                    val buffer = ByteArray(8192)
                    var received = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        received += read
                        if (total > 0) {
                            val percent = (received * 100 / total).toInt()
                            withContext(Dispatchers.Main) { binding.activityDetailProgress.progress = percent }
                        }
                    }
                }
            } ?: return null
            return uri
        } finally {
            connection.disconnect()
        }
    }

    private fun toast(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val DOWNLOAD_ALBUM = "Downloads"
    }
}
