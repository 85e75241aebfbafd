package com.sollavex.multimedia.image

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import com.sollavex.multimedia.image.utils.FavoritesManager
import com.sollavex.multimedia.image.views.FiltersRadioGroup
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.fourthline.cling.android.AndroidUpnpServiceImpl
import org.fourthline.cling.model.types.UDAServiceType
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast
import org.teleal.android.httpserver.HttpServerServiceImpl
import uk.co.senab.photoview.PhotoView

@RunWith(RobolectricTestRunner::class)
class ViewPagerActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var upnp: AndroidUpnpServiceImpl.LocalBinder
    private lateinit var controller: org.robolectric.android.controller.ActivityController<ViewPagerActivity>

    @Before
    fun media() {
        root = tmp.newFolder("media")
        TestMedia.jpeg(File(root, "Camera/a.jpg"), taken = "2020:01:01 10:00:00")
        TestMedia.jpeg(File(root, "Camera/b.jpg"), taken = "2021:01:01 10:00:00")
        TestMedia.jpeg(File(root, "Camera/c.jpg"), taken = "2022:01:01 10:00:00")
        TestMedia.install(root)
        upnp = bind(AndroidUpnpServiceImpl::class.java) as AndroidUpnpServiceImpl.LocalBinder
        bind(HttpServerServiceImpl::class.java)
    }

    /** The host starts the service and hands its binder to whoever binds it. */
    private fun bind(service: Class<out android.app.Service>): Any {
        val binder = Robolectric.setupService(service).onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service), binder)
        return binder
    }

    private fun pager(position: Int, type: Int = 0, extras: Intent.() -> Unit = {}): ViewPagerActivity {
        val intent = Intent(app, ViewPagerActivity::class.java)
            .putExtra("INTENT_PARAM", IntentParam(position, "Camera")).putExtra("TYPE_PARAM", type).apply(extras)
        controller = Robolectric.buildActivity(ViewPagerActivity::class.java, intent).setup()
        return controller.get().also { TestMedia.settle() }
    }

    private fun path(name: String) = File(root, "Camera/$name").path

    @Test
    fun opensAtTheTappedPhotoAndSwipes() {
        val activity = pager(1)
        assertEquals(path("b.jpg"), activity.mCurrentFilePath)
        assertEquals("b.jpg", activity.supportActionBar!!.title)
        activity.mViewPager.currentItem = 2
        TestMedia.settle()
        assertEquals(path("a.jpg"), activity.mCurrentFilePath)
    }

    @Test
    fun opensAFavoriteAtTheSelectedPathAndFavoritesAnother() {
        runBlocking { FavoritesManager.addFavorite(app, path("a.jpg")) }
        val activity = pager(0, type = 3) { putExtra("selected_image_path", path("a.jpg")) }
        assertEquals(path("a.jpg"), activity.mCurrentFilePath)

        val grid = pager(0)
        shadowOf(grid).clickMenuItem(R.string.add_to_favorites)
        TestMedia.settle()
        assertEquals(listOf(path("c.jpg"), path("a.jpg")), runBlocking { FavoritesManager.getFavorites(app) })
    }

    @Test
    fun addsThePhotoToANewCustomAlbum() {
        val activity = pager(0)
        shadowOf(activity).clickMenuItem(R.string.add_to_custom_album)
        TestMedia.settle()
        val alert = (activity.supportFragmentManager.findFragmentByTag("add_to_album") as DialogFragment).dialog as AlertDialog
        alert.findViewById<android.view.View>(R.id.radio_new_album)!!.performClick()
        alert.findViewById<EditText>(R.id.new_album_name_edit_text)!!.setText("Best")
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertEquals(listOf(path("c.jpg")), runBlocking { CustomAlbumsManager.getAlbum(app, "Best") }!!.photoUris)
    }

    @Test
    fun editsRotatesAndSavesANewPicture() {
        val activity = pager(0)
        val photo = activity.mViewPager.findViewWithTag<android.view.View>(0).findViewById<PhotoView>(R.id.image)
        val before = (photo.drawable as BitmapDrawable).bitmap
        shadowOf(activity).clickMenuItem(R.string.menu_edit)
        activity.actionMode().menu.performIdentifierAction(R.string.menu_filter, 0)
        TestMedia.settle()
        val filters = activity.findViewById<FiltersRadioGroup>(R.id.rg_filters)
        assertTrue(filters.isShowing)
        assertEquals(View.VISIBLE, (filters.parent as View).visibility)
        activity.mEditActions.add(1)
        val rotated = activity.processBitmapResult()!!
        assertEquals(before.width, rotated.height)
        assertEquals(before.height, rotated.width)

        val saved = runBlocking { activity.savePath() }!!
        assertTrue(File(saved).exists())
        assertEquals(File(root, "Pictures/PhotoBook"), File(saved).parentFile)
    }

    @Test
    fun sharesAndShowsDetails() {
        val activity = pager(0)
        shadowOf(activity).clickMenuItem(R.string.menu_share)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(activity).clickMenuItem(R.string.menu_info)
        assertEquals("c.jpg", shadowOf(ShadowDialog.getLatestDialog()).title)
    }

    @Test
    fun deletesAfterConfirmationAndReportsTheChange() {
        val activity = pager(0)
        shadowOf(activity).clickMenuItem(R.string.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        activity.answerDeleteRequest(confirm = true)
        TestMedia.settle()
        assertFalse(File(path("c.jpg")).exists())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deletingFromACustomAlbumMovesOnToTheNextPhoto() {
        val album = CustomAlbum("Best", listOf(path("a.jpg"), path("b.jpg")))
        runBlocking { CustomAlbumsManager.addAlbum(app, album) }
        val activity = pager(0, type = 4) { putExtra("custom_album", album) }
        shadowOf(activity).clickMenuItem(R.string.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        activity.answerDeleteRequest(confirm = true)
        TestMedia.settle()
        assertFalse(activity.isFinishing)
        assertEquals(1, activity.mCursor!!.count)
        assertEquals(listOf(path("b.jpg")), runBlocking { CustomAlbumsManager.getAlbum(app, "Best") }!!.photoUris)
    }

    @Test
    fun pushesThePhotoToTheTvThroughTheAppsHttpServer() {
        val activity = pager(0)
        shadowOf(activity).clickMenuItem(R.string.menu_push_tv)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
        TestMedia.settle()
        val tv = upnp.registry.devices.single().findService(UDAServiceType("AVTransport"))
        assertEquals("Stop", tv.received[0])
        val url = tv.received[1].removePrefix("SetAVTransportURI ")
        assertEquals("Play", tv.received[2])
        val connection = URL(url).openConnection() as HttpURLConnection
        assertEquals(200, connection.responseCode)
        assertArrayEquals(File(path("c.jpg")).readBytes(), connection.inputStream.readBytes())

        // Once the screen is gone, the server no longer hands out its media.
        controller.pause().stop().destroy()
        assertTrue((URL(url).openConnection() as HttpURLConnection).responseCode != 200)
    }

    @Test
    fun withNoTvFoundThePushSaysSo() {
        shadowOf(app).declareComponentUnbindable(ComponentName(app, AndroidUpnpServiceImpl::class.java))
        val activity = pager(0)
        shadowOf(activity).clickMenuItem(R.string.menu_push_tv)
        assertEquals(activity.getString(R.string.msg_no_connected_tv), ShadowToast.getTextOfLatestToast())
    }
}
