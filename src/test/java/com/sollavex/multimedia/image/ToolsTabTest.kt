package com.sollavex.multimedia.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sollavex.multimedia.image.activities.WatermarkActivity
import com.sollavex.multimedia.image.utils.PreferenceHelper
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun media() {
        root = tmp.newFolder("media")
        TestMedia.jpeg(File(root, "Camera/a.jpg"))
        TestMedia.install(root)
        PreferenceHelper.getInstance(app).setBoolean("shown_privacy_dialog", true)
    }

    private fun toolsTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.content_view_pager).currentItem = 3
        TestMedia.settle()
        return activity
    }

    /** The host's document picker answers with the given file. */
    private fun pickPdf(activity: MainActivity, file: File) {
        activity.findViewById<View>(R.id.btn_pdf_to_image).performClick()
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestMedia.settle()
    }

    @Test
    fun aPdfBecomesOneSharedImagePerPage() {
        val pdf = tmp.newFile("two.pdf")
        PDDocument().use { it.addPage(PDPage()); it.addPage(PDPage()); it.save(pdf) }
        val activity = toolsTab()
        pickPdf(activity, pdf)
        val tray = activity.findViewById<RecyclerView>(R.id.image_tray)
        assertEquals(View.VISIBLE, tray.visibility)
        assertEquals(listOf("Page 1", "Page 2"), TestMedia.texts(tray, R.id.page_number))

        tray.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.sollavex.multimedia.image.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("page_2.jpg"))
    }

    @Test
    fun aFileThatIsNotAPdfShowsTheError() {
        val activity = toolsTab()
        pickPdf(activity, tmp.newFile("notes.pdf").apply { writeText("not a pdf") })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error converting PDF"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.image_tray).visibility)
    }

    /** Native graphics: the gallery insert decodes the saved file, which legacy graphics can't. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aWatermarkedPictureIsSavedAndJoinsTheTray() {
        val activity = toolsTab()
        activity.findViewById<View>(R.id.btn_add_watermark).performClick()
        val start = shadowOf(activity).nextStartedActivity
        val controller = Robolectric.buildActivity(WatermarkActivity::class.java, start).setup()
        val watermark = controller.get()
        val picker = shadowOf(watermark).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, picker.action)
        fun images() = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID), null, null, null)!!
        val (photo, before) = images().use { it.moveToFirst(); it.getLong(0) to it.count }
        shadowOf(watermark).receiveResult(picker, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.toString())))
        watermark.findViewById<EditText>(R.id.watermarkText).setText("Hello")
        // Turning the device keeps the screen, its picture and the watermark.
        controller.configurationChange(android.content.res.Configuration(watermark.resources.configuration)
            .apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE })
        assertTrue(controller.get() === watermark)
        watermark.findViewById<View>(R.id.saveButton).performClick()

        assertTrue(watermark.isFinishing)
        val result = shadowOf(watermark).resultIntent
        val saved = File(result.getStringExtra("watermarked_image_path")!!)
        assertTrue(saved.exists())
        assertEquals(before + 1, images().use { it.count })
        shadowOf(activity).receiveResult(start, shadowOf(watermark).resultCode, result)
        TestMedia.settle()
        assertEquals(listOf("Page 1"), TestMedia.texts(activity.findViewById(R.id.image_tray), R.id.page_number))
    }
}
