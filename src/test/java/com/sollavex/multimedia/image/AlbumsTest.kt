package com.sollavex.multimedia.image

import android.app.Activity
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.mobeta.android.dslv.DragSortListView
import com.sollavex.multimedia.image.utils.PreferenceHelper
import java.io.File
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlbumsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File

    @Before
    fun media() {
        root = tmp.newFolder("media")
        // Newest first (Trip, Beach, Camera), then Camera swaps places with the first album.
        TestMedia.jpeg(File(root, "Camera/a.jpg")).setLastModified(1_000_000L)
        TestMedia.jpeg(File(root, "Beach/b.jpg")).setLastModified(2_000_000L)
        TestMedia.jpeg(File(root, "Trip/c.jpg")).setLastModified(3_000_000L)
        TestMedia.jpeg(File(root, "Trip/d.jpg")).setLastModified(3_000_000L)
        File(root, "Movies/clip.mp4").apply { parentFile.mkdirs(); writeBytes(ByteArray(64)) }
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setBoolean("shown_privacy_dialog", true)
    }

    private fun main(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { TestMedia.settle() }

    private fun albums(activity: Activity) =
        TestMedia.texts(activity.findViewById(R.id.album_recycler_view), R.id.album_grid_item_text)

    @Test
    fun albumsTabListsTheAlbumsAndFollowsMediaChanges() {
        TestMedia.install(root)
        val activity = main()
        assertEquals(listOf("Camera (1)", "Beach (1)", "Trip (2)"), albums(activity))

        val observers = shadowOf(activity.contentResolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size
        TestMedia.jpeg(File(root, "Zoo/z.jpg")).setLastModified(4_000_000L)
        activity.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        TestMedia.settle()
        assertEquals(listOf("Camera (1)", "Trip (2)", "Beach (1)", "Zoo (1)"), albums(activity))
        assertEquals(observers, shadowOf(activity.contentResolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size)

        shadowOf(activity).clickMenuItem(R.string.menu_camera)
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun videosTabListsTheVideoAlbums() {
        TestMedia.install(root)
        val activity = main()
        activity.findViewById<ViewPager2>(R.id.content_view_pager).currentItem = 1
        TestMedia.settle()
        assertTrue(TestMedia.texts(activity.window.decorView, R.id.album_grid_item_text).contains("Movies (1)"))
        val observers = shadowOf(activity.contentResolver).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size
        activity.contentResolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null)
        TestMedia.settle()
        assertEquals(observers, shadowOf(activity.contentResolver).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size)
    }

    @Test
    fun deniedMediaPermissionsLeaveANoticeThatOpensTheAppsSettings() {
        TestMedia.install(root, grantPermissions = false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        TestMedia.settle()
        activity.onRequestPermissionsResult(2, MainActivity.runtimePermissions,
            IntArray(MainActivity.runtimePermissions.size) { PackageManager.PERMISSION_DENIED })
        TestMedia.settle()
        val text = activity.findViewById<View>(R.id.text_no_permission)
        assertEquals(View.VISIBLE, text.visibility)
        text.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Granted in the settings, the photo and video albums appear on return.
        val pager = activity.findViewById<ViewPager2>(R.id.content_view_pager)
        pager.currentItem = 1
        TestMedia.settle()
        TestMedia.install(root)
        controller.pause().resume()
        TestMedia.settle()
        assertTrue(TestMedia.texts(activity.window.decorView, R.id.album_grid_item_text).contains("Movies (1)"))
        pager.currentItem = 0
        TestMedia.settle()
        assertEquals(View.GONE, text.visibility)
        assertEquals(listOf("Camera (1)", "Beach (1)", "Trip (2)"), albums(activity))
    }

    @Test
    fun theAlbumFilterChoosesAndOrdersTheAlbumsOfTheTab() {
        TestMedia.install(root)
        val manager = Robolectric.buildActivity(AlbumManagerActivity::class.java).setup().get()
        val list = manager.findViewById<DragSortListView>(R.id.album_list)
        assertEquals(listOf("Trip", "Beach", "Camera"), (0 until list.count).map { list.getItemAtPosition(it) })

        shadowOf(manager).clickMenuItem(R.string.menu_done)
        assertEquals(manager.getString(R.string.message_filter_error), ShadowToast.getTextOfLatestToast())
        assertFalse(manager.isFinishing)

        list.setItemChecked(0, true)
        list.setItemChecked(1, true)
        // Drag Beach above Trip.
        AlbumManagerActivity::class.java.getDeclaredField("onDrop").apply { isAccessible = true }
            .get(manager).let { (it as DragSortListView.DropListener).drop(1, 0) }
        shadowOf(manager).clickMenuItem(R.string.menu_done)
        assertTrue(manager.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(manager).resultCode)

        assertEquals(listOf("Beach (1)", "Trip (2)"), albums(main()))
    }
}
