package com.sollavex.multimedia.image

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.github.lzyzsd.circleprogress.DonutProgress
import com.jude.easyrecyclerview.EasyRecyclerView
import com.mikepenz.unsplash.models.BaiduImage
import com.mikepenz.unsplash.network.UnsplashApi
import com.sollavex.multimedia.image.fragments.ImagesFragment
import com.sollavex.multimedia.image.utils.FavoritesManager
import com.sollavex.multimedia.image.utils.PreferenceHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import picserver.PictureServer

@RunWith(RobolectricTestRunner::class)
class OnlinePicturesTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var pictures: File
    private lateinit var products: File
    private var server: PictureServer? = null

    @Before
    fun servers() {
        val media = tmp.newFolder("media")
        TestMedia.install(media)
        pictures = tmp.newFolder("pictures")
        for (i in 1..35) TestMedia.jpeg(File(pictures, "美女/小清新/p%02d.jpg".format(i)), rgb = 0x20 * (i % 8) shl 16)
        for (i in 1..2) TestMedia.jpeg(File(pictures, "宠物/pet$i.jpg"))
        products = File("start/products.json")
        startServer()
        PreferenceHelper.getInstance(app).setBoolean("shown_privacy_dialog", true)
    }

    private fun startServer() {
        server = PictureServer(pictures, products, 0)
        PreferenceHelper.getInstance(app).setString(UnsplashApi.SERVER_URL_KEY, "http://localhost:${server!!.port}/")
    }

    @After
    fun stop() {
        server?.stop()
    }

    private fun imagesTab(): Pair<MainActivity, EasyRecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.content_view_pager).currentItem = 4
        TestMedia.settle()
        return activity to activity.findViewById(R.id.fragment_last_images_recycler)
    }

    private fun EasyRecyclerView.count() = (recyclerView.adapter as com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<*>).count

    @Test
    fun theImagesTabLoadsPagesUntilTheTotalAndChangesCategory() {
        val (activity, list) = imagesTab()
        assertEquals(30, list.count())
        list.recyclerView.scrollToPosition(30)
        TestMedia.settle()
        assertEquals(35, list.count())
        list.recyclerView.scrollToPosition(35)
        TestMedia.settle()
        assertEquals(35, list.count())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top).visibility)

        val pet = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_pet)
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, pet)
        TestMedia.settle()
        assertEquals(2, list.count())
        assertEquals("宠物", activity.getPreferences(Context.MODE_PRIVATE).getString("PREF_CATEGORY1", null))
    }

    @Test
    fun withTheServerDownTheErrorViewRetries() {
        server!!.stop()
        val (activity, list) = imagesTab()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_images_error_view).visibility)
        startServer()
        activity.findViewById<View>(R.id.error_retry).performClick()
        TestMedia.settle()
        assertEquals(30, list.count())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_images_error_view).visibility)

        server!!.stop()
        list.recyclerView.scrollToPosition(30)
        TestMedia.settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_images_error_view).visibility)
        startServer()
        activity.findViewById<View>(R.id.error_retry).performClick()
        TestMedia.settle()
        val adapter = list.recyclerView.adapter as com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<*>
        assertEquals(35, (0 until adapter.count).map { (adapter.getItem(it) as BaiduImage).objURL }.toSet().size)
    }

    @Test
    fun theDetailShowsThePictureAndSavesItIntoTheGallery() {
        val (activity, list) = imagesTab()
        val image = (list.recyclerView.adapter as com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<*>).getItem(0) as BaiduImage
        val row = list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<ImageView>(R.id.item_image_img).drawable is BitmapDrawable)
        row.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UnsplashImageDetailActivity::class.java.name, intent.component!!.className)

        val detail = Robolectric.buildActivity(UnsplashImageDetailActivity::class.java, intent).setup().get()
        assertEquals("p01", detail.findViewById<android.widget.TextView>(R.id.activity_detail_title).text.toString())
        detail.findViewById<View>(R.id.activity_detail_fab_download).performClick()
        TestMedia.settle()
        assertEquals(detail.getString(R.string.picture_saved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(100, detail.findViewById<DonutProgress>(R.id.activity_detail_progress).progress)
        val saved = detail.contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(android.provider.MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use { it.count }
        assertEquals(1, saved)

        detail.findViewById<View>(R.id.activity_detail_fab_favorite).performClick()
        TestMedia.settle()
        assertEquals(listOf(image.objURL), runBlocking { FavoritesManager.getFavorites(app) })
    }

    @Test
    fun theDrawerHeaderShowsAPictureFromTheServer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(4) { TestMedia.settle() }
        assertNotEquals(null, PreferenceHelper.getInstance(app).getString("last_header_image_url", null))
    }

    @Test
    fun theProductListOpensACouponAndRefreshesOnPull() {
        val activity = Robolectric.buildActivity(PromoProductListActivity::class.java).setup().get()
        TestMedia.settle()
        val list = activity.findViewById<EasyRecyclerView>(R.id.fragment_last_images_recycler)
        assertEquals(listOf("猫咪玩具", "狗狗背带"), TestMedia.texts(list, R.id.product_title))
        list.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("http://uland.taobao.com/coupon/edetail?activityId=d4e5f6&itemId=600002&pid=YOUR_TAOBAO_PID",
            shadowOf(activity).nextStartedActivity.dataString)

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.taobao.taobao" })
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("taobao://"))

        val refresh = list.getChildAt(0) as SwipeRefreshLayout
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        TestMedia.settle()
        assertEquals(2, list.recyclerView.adapter!!.itemCount - 1)
    }
}
