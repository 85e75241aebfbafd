package com.sollavex.multimedia.image

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import com.sollavex.multimedia.image.utils.FavoritesManager
import com.sollavex.multimedia.image.views.PhotoItemLayout
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
class PhotoGridActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File

    @Before
    fun media() {
        root = tmp.newFolder("media")
        TestMedia.jpeg(File(root, "Camera/a.jpg"), taken = "2020:01:01 10:00:00")
        TestMedia.jpeg(File(root, "Camera/b.jpg"), taken = "2021:01:01 10:00:00")
        TestMedia.jpeg(File(root, "Trip/c.jpg"))
        File(root, "Movies/clip.mp4").apply { parentFile.mkdirs(); writeBytes(ByteArray(64)) }
        TestMedia.install(root)
    }

    private fun grid(album: String, type: Int = 0): PhotoGridActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoGridActivity::class.java)
            .putExtra("INTENT_PARAM", IntentParam(0, album)).putExtra("TYPE_PARAM", type)
        return Robolectric.buildActivity(PhotoGridActivity::class.java, intent).setup().get().also { TestMedia.settle() }
    }

    private fun cells(activity: PhotoGridActivity): List<PhotoItemLayout> {
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerview)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) as PhotoItemLayout }
    }

    private fun select(activity: PhotoGridActivity, vararg positions: Int) {
        cells(activity)[0].performLongClick()
        TestMedia.settle()
        positions.forEach { cells(activity)[it].performClick() }
    }

    private fun action(activity: PhotoGridActivity, id: Int) {
        activity.AnActionModeOfEpicProportions().onActionItemClicked(activity.mMode!!, activity.mMode!!.menu.findItem(id))
        TestMedia.settle()
    }

    @Test
    fun showsTheAlbumNewestFirstAndOpensThePagerAtTheTappedPhoto() {
        val activity = grid("Camera")
        assertEquals(2, cells(activity).size)
        cells(activity)[1].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ViewPagerActivity::class.java.name, started.component!!.className)
        assertEquals(1, (started.getSerializableExtra("INTENT_PARAM") as IntentParam).currentPositon)
        assertEquals("Camera", (started.getSerializableExtra("INTENT_PARAM") as IntentParam).bucketName)
    }

    @Test
    fun aVideoOpensThePlayer() {
        val activity = grid("Movies", type = 1)
        cells(activity)[0].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        assertEquals(Uri.fromFile(File(root, "Movies/clip.mp4")), started.data)

        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, started).setup().get()
        assertEquals("clip.mp4", player.supportActionBar!!.title)
        assertEquals(started.data.toString(),
            shadowOf(player.findViewById<android.widget.VideoView>(R.id.videoView)).videoURIString)
    }

    @Test
    fun anActionWithNothingSelectedAsksForASelection() {
        val activity = grid("Camera")
        select(activity)
        action(activity, R.string.menu_delete)
        assertEquals(activity.getString(R.string.message_no_photo_selected), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selectAllTakesEachPhotoOnceAndAddsThemToFavorites() {
        val activity = grid("Camera")
        select(activity, 0)
        action(activity, R.string.menu_select_all)
        assertEquals(2, activity.mChecked.size)
        action(activity, R.string.add_to_favorites)
        val favorites = runBlocking { FavoritesManager.getFavorites(activity) }
        assertEquals(setOf(File(root, "Camera/a.jpg").path, File(root, "Camera/b.jpg").path), favorites.toSet())
        assertEquals(activity.getString(R.string.message_added_to_favorites, 2, 2), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copiesAndMovesToAnotherAlbum() {
        val activity = grid("Camera")
        select(activity, 0)
        action(activity, R.string.menu_copy)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertEquals(setOf("b.jpg", "c.jpg"), File(root, "Trip").list()!!.toSet())
        assertEquals(2, File(root, "Camera").list()!!.size)

        select(activity, 1)
        action(activity, R.string.menu_move)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertEquals(listOf("b.jpg"), File(root, "Camera").list()!!.toList())
        assertEquals(3, File(root, "Trip").list()!!.size)
        assertEquals(1, cells(activity).size)

        // A video album offers the other video albums.
        File(root, "Holiday/v.mp4").apply { parentFile.mkdirs(); writeBytes(ByteArray(64)) }
        val videos = grid("Movies", type = 1)
        select(videos, 0)
        action(videos, R.string.menu_copy)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertEquals(setOf("v.mp4", "clip.mp4"), File(root, "Holiday").list()!!.toSet())
    }

    @Test
    fun deletesAfterBothConfirmationsAndEndsTheSelection() {
        val activity = grid("Camera")
        select(activity, 0)
        action(activity, R.string.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertTrue(File(root, "Camera/b.jpg").exists())

        activity.answerDeleteRequest(confirm = true)
        TestMedia.settle()
        assertFalse(File(root, "Camera/b.jpg").exists())
        assertEquals(activity.getString(R.string.message_files_deleted, 1, 1), ShadowToast.getTextOfLatestToast())
        assertEquals(null, activity.mMode)
        assertEquals(1, cells(activity).size)
    }

    @Test
    fun addsTheSelectionToANewCustomAlbum() {
        val activity = grid("Camera")
        select(activity, 0, 1)
        action(activity, R.string.add_to_custom_album)
        val dialog = activity.supportFragmentManager.findFragmentByTag("add_multiple_to_album") as DialogFragment
        val alert = dialog.dialog as AlertDialog
        alert.findViewById<View>(R.id.radio_new_album)!!.performClick()
        alert.findViewById<EditText>(R.id.new_album_name_edit_text)!!.setText("Best")
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        val album = runBlocking { CustomAlbumsManager.getAlbum(activity, "Best") }
        assertNotNull(album)
        assertEquals(2, album!!.photoUris.size)

        // The album's grid follows an edit made in the pager.
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoGridActivity::class.java)
            .putExtra("INTENT_PARAM", IntentParam(0, "Best")).putExtra("TYPE_PARAM", 4).putExtra("custom_album", album)
        val custom = Robolectric.buildActivity(PhotoGridActivity::class.java, intent).setup().get().also { TestMedia.settle() }
        assertEquals(2, cells(custom).size)
        cells(custom)[0].performClick()
        TestMedia.settle()
        val pager = shadowOf(custom).nextStartedActivity
        runBlocking { CustomAlbumsManager.updateAlbum(custom, album.copy(photoUris = album.photoUris.drop(1))) }
        shadowOf(custom).receiveResult(pager, android.app.Activity.RESULT_OK, null)
        TestMedia.settle()
        assertEquals(1, cells(custom).size)
    }
}
