package com.sollavex.multimedia.image

import android.view.View
import com.sollavex.multimedia.image.utils.PreferenceHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun firstRunShowsThePrivacyDialogAndAfterConfirmTheAlbums() {
        val root = tmp.newFolder("media")
        TestMedia.jpeg(File(root, "Trip/a.jpg"))
        TestMedia.jpeg(File(root, "Camera/b.jpg"))
        TestMedia.jpeg(File(root, "Camera/c.jpg"))
        TestMedia.install(root)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestMedia.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PrivacyDialog && dialog.isShowing)

        dialog.findViewById<View>(R.id.button_confirm).performClick()
        TestMedia.settle()
        assertFalse(dialog.isShowing)
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean("shown_privacy_dialog", false))
        // The camera album comes first.
        assertEquals(listOf("Camera (2)", "Trip (1)"),
            TestMedia.texts(activity.findViewById(R.id.album_recycler_view), R.id.album_grid_item_text))
    }
}
