package com.sollavex.multimedia.image

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import mediaprovider.MediaProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** The media stand-in over real files, for the tests. */
object TestMedia {
    /** A small JPEG of one colour, with an EXIF date ("yyyy:MM:dd HH:mm:ss") and GPS when given. */
    fun jpeg(file: File, rgb: Int = 0x3366CC, taken: String? = null, latLon: Pair<Double, Double>? = null): File {
        file.parentFile.mkdirs()
        val image = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(rgb); fillRect(0, 0, 40, 30); dispose() }
        ImageIO.write(image, "jpg", file)
        if (taken != null || latLon != null) {
            ExifInterface(file.absolutePath).apply {
                taken?.let { setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, it) }
                latLon?.let { setLatLong(it.first, it.second) }
                saveAttributes()
            }
        }
        return file
    }

    /** Registers the media stand-in over root, mounts the storage and grants the media permissions. */
    fun install(root: File, grantPermissions: Boolean = true) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        MediaProvider.setRoot(root)
        Robolectric.buildContentProvider(MediaProvider::class.java).create(MediaProvider.AUTHORITY)
        if (grantPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.NEARBY_WIFI_DEVICES,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
    }

    /**
     * Runs the main looper until background work (queries, pictures) has come back: a second at
     * least, then until the looper has stayed idle for a quarter of a second, five at most.
     */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        for (round in 0 until 200) {
            looper.idle()
            Thread.sleep(25)
            quiet = if (looper.isIdle) quiet + 1 else 0
            if (round >= 40 && quiet >= 10) return
        }
    }

    /** The texts of the TextViews with the given id under view, in layout order. */
    fun texts(view: View, id: Int): List<String> = when {
        view.id == id && view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }
}

/** The action mode the activity started (its edit menu), which the shadow's menu clicks don't reach. */
fun androidx.appcompat.app.AppCompatActivity.actionMode(): androidx.appcompat.view.ActionMode =
    delegate.javaClass.getDeclaredField("mActionMode").apply { isAccessible = true }.get(delegate) as androidx.appcompat.view.ActionMode

/** The host's part of MediaStore.createDeleteRequest: the user answers the system's dialog. */
fun android.app.Activity.answerDeleteRequest(confirm: Boolean) {
    val request = shadowOf(this).lastIntentSenderRequest
    request.send()
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    if (confirm) {
        MediaProvider.confirmDeleteRequest(this, intent)
    }
    shadowOf(this).callOnActivityResult(request.requestCode,
        if (confirm) android.app.Activity.RESULT_OK else android.app.Activity.RESULT_CANCELED, null)
}
