package com.sollavex.multimedia.image

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Gallery
import androidx.appcompat.app.AlertDialog
import com.sollavex.multimedia.image.views.ImageUtils
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun media() {
        root = tmp.newFolder("media")
        TestMedia.jpeg(File(root, "Camera/a.jpg"), taken = "2020:01:01 10:00:00")
        TestMedia.jpeg(File(root, "Camera/b.jpg"), taken = "2021:01:01 10:00:00")
        TestMedia.jpeg(File(root, "Camera/c.jpg"), taken = "2022:01:01 10:00:00")
        TestMedia.install(root)
    }

    private fun album(position: Int) = Intent().putExtra("INTENT_PARAM", IntentParam(position, "Camera"))

    private fun SlideShow.shown(): Int =
        SlideShow::class.java.getDeclaredField("mDisplayedPosition").apply { isAccessible = true }.getInt(this)

    private fun SlideShow.tap(x: Float, at: Long) {
        onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 100f, 0))
        onTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, x, 100f, 0))
    }

    @Test
    fun theSlideShowStartsAtTheGivenPhotoPlaysAndNavigates() {
        val show = Robolectric.buildActivity(SlideShow::class.java, album(1)).setup().get()
        TestMedia.settle()
        assertEquals(1, show.shown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        TestMedia.settle()
        assertEquals(2, show.shown())

        show.findViewById<View>(R.id.play_button).performClick()
        val width = show.resources.displayMetrics.widthPixels.toFloat()
        val now = SystemClock.uptimeMillis()
        show.tap(2f, now)
        TestMedia.settle()
        assertEquals(1, show.shown())
        show.tap(width - 2, now + 1000)
        TestMedia.settle()
        assertEquals(2, show.shown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        TestMedia.settle()
        assertEquals(2, show.shown())

        show.tap(width / 2, now + 2000)
        show.tap(width / 2, now + 2100)
        val viewer = shadowOf(show).nextStartedActivity
        assertEquals(PhotoViewer::class.java.name, viewer.component!!.className)
        assertEquals(Uri.fromFile(File(root, "Camera/a.jpg")), viewer.data)

        shadowOf(show).clickMenuItem(android.view.Menu.FIRST + 1)
        val gallery = shadowOf(show).nextStartedActivity
        assertEquals(GalleryViewer::class.java.name, gallery.component!!.className)
        assertEquals(2, (gallery.getSerializableExtra("INTENT_PARAM") as IntentParam).currentPositon)
    }

    @Test
    fun theGalleryStripOpensThePagerAndSwitchesToTheGrid() {
        val controller = Robolectric.buildActivity(GalleryViewer::class.java, album(1)).setup()
        val gallery = controller.get()
        TestMedia.settle()
        val cursor = GalleryViewer::class.java.getDeclaredField("mCursor").apply { isAccessible = true }
        val first = cursor.get(gallery) as android.database.Cursor
        controller.pause().newIntent(album(1)).resume()
        TestMedia.settle()
        assertTrue(first.isClosed)
        val strip = gallery.findViewById<Gallery>(R.id.mygallery)
        assertEquals(3, strip.count)
        assertEquals(1, strip.selectedItemPosition)
        gallery.findViewById<View>(R.id.switcher).performClick()
        val pager = shadowOf(gallery).nextStartedActivity
        assertEquals(ViewPagerActivity::class.java.name, pager.component!!.className)
        assertEquals(1, (pager.getSerializableExtra("INTENT_PARAM") as IntentParam).currentPositon)

        gallery.onNavigationItemSelected(0, 0)
        gallery.onNavigationItemSelected(0, 0)
        assertEquals(PhotoGridActivity::class.java.name, shadowOf(gallery).nextStartedActivity.component!!.className)
        assertTrue(gallery.isFinishing)
    }

    @Test
    fun thePhotoViewerSharesShowsDetailsAndDeletesAfterConfirmation() {
        val file = File(root, "Camera/b.jpg")
        val viewer = Robolectric.buildActivity(PhotoViewer::class.java, Intent().setData(Uri.fromFile(file))).setup().get()
        TestMedia.settle()
        shadowOf(viewer).clickMenuItem(R.id.menu_share)
        val share = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        shadowOf(viewer).clickMenuItem(R.id.menu_set)
        assertEquals(Intent.ACTION_ATTACH_DATA, shadowOf(viewer).nextStartedActivity.action)
        shadowOf(viewer).clickMenuItem(R.id.menu_crop)
        val crop = shadowOf(viewer).nextStartedActivity
        assertEquals("com.android.camera.action.CROP", crop.action)
        shadowOf(viewer).receiveResult(crop, Activity.RESULT_OK, null)
        assertFalse(viewer.isFinishing)
        shadowOf(viewer).clickMenuItem(R.id.menu_info)
        assertEquals("b.jpg", shadowOf(ShadowDialog.getLatestDialog()).title)

        shadowOf(viewer).clickMenuItem(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertFalse(file.exists())

        val plainPath = Robolectric.buildActivity(PhotoViewer::class.java, Intent().setData(Uri.parse(File(root, "Camera/a.jpg").path))).setup().get()
        assertFalse(plainPath.isFinishing)
        assertTrue(plainPath.findViewById<android.widget.ImageView>(R.id.imageView).drawable != null)
    }

    @Test
    fun thePhotoViewerReportsASaveOrShareThatCannotBeWritten() {
        File(android.os.Environment.getExternalStorageDirectory(), "PhotoBook").apply { parentFile.mkdirs() }.writeText("not a folder")
        val viewer = Robolectric.buildActivity(PhotoViewer::class.java, Intent().setData(Uri.fromFile(File(root, "Camera/b.jpg")))).setup().get()
        shadowOf(viewer).clickMenuItem(R.id.menu_edit)
        val mode = viewer.actionMode()
        mode.menu.performIdentifierAction(R.string.menu_save, 0)
        TestMedia.settle()
        assertEquals(viewer.getString(R.string.error_action_not_completed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        mode.menu.performIdentifierAction(R.string.menu_share, 0)
        TestMedia.settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aCropKeepsTheTargetsShape() {
        val wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)
        assertEquals(Rect(150, 0, 250, 100), ImageUtils.calcSourceRect(wide, Rect(0, 0, 50, 50)))
        val tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)
        assertEquals(Rect(0, 150, 100, 250), ImageUtils.calcSourceRect(tall, Rect(0, 0, 100, 100)))
        assertEquals(Rect(0, 175, 100, 225), ImageUtils.calcSourceRect(tall, Rect(0, 0, 200, 100)))
    }
}
