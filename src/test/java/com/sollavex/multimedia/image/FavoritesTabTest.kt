package com.sollavex.multimedia.image

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sollavex.multimedia.image.adapters.CustomAlbumsAdapter
import com.sollavex.multimedia.image.adapters.MemoriesAdapter
import com.sollavex.multimedia.image.adapters.MemoryGroupAdapter
import com.sollavex.multimedia.image.entities.CustomAlbum
import com.sollavex.multimedia.image.entities.Memory
import com.sollavex.multimedia.image.entities.MemoryGroup
import com.sollavex.multimedia.image.entities.MemoryGroupType
import com.sollavex.multimedia.image.fragments.FavoritesFragment
import com.sollavex.multimedia.image.utils.CustomAlbumsManager
import com.sollavex.multimedia.image.utils.FavoritesManager
import com.sollavex.multimedia.image.utils.PreferenceHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FavoritesTabTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    @Before
    fun media() {
        root = tmp.newFolder("media")
        PreferenceHelper.getInstance(app).setBoolean("shown_privacy_dialog", true)
    }

    /** MainActivity on its third tab, with the given inner tab selected. */
    private fun favoritesTab(innerTab: Int): MainActivity {
        TestMedia.install(root)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<ViewPager2>(R.id.content_view_pager).currentItem = 2
        TestMedia.settle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("f2") as FavoritesFragment
        fragment.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(innerTab)!!.select()
        TestMedia.settle()
        return activity
    }

    private fun list(activity: MainActivity): RecyclerView =
        (activity.supportFragmentManager.findFragmentByTag("f2") as FavoritesFragment).requireView().findViewById(R.id.recycler_view)

    @Test
    fun favoritesShowNewestFirstAndOpenThePager() {
        PreferenceHelper.getInstance(app).setBoolean("visited_favorites_tab", true)
        val a = TestMedia.jpeg(File(root, "Camera/a.jpg")).path
        val b = TestMedia.jpeg(File(root, "Camera/b.jpg")).path
        runBlocking {
            FavoritesManager.addFavorite(app, a)
            FavoritesManager.addFavorite(app, b)
        }
        val activity = favoritesTab(0)
        val grid = list(activity)
        assertEquals(2, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ViewPagerActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("TYPE_PARAM", 0))
        assertEquals(b, started.getStringExtra("selected_image_path"))
    }

    @Test
    fun withNoFavoritesTheTabSaysSo() {
        PreferenceHelper.getInstance(app).setBoolean("visited_favorites_tab", true)
        val activity = favoritesTab(0)
        val fragment = activity.supportFragmentManager.findFragmentByTag("f2") as FavoritesFragment
        assertEquals(activity.getString(R.string.no_favorites_yet),
            fragment.requireView().findViewById<android.widget.TextView>(R.id.empty_view).text.toString())
    }

    @Test
    fun customAlbumsAreCreatedOnceOpenedAndDeleted() {
        PreferenceHelper.getInstance(app).setBoolean("visited_favorites_tab", true)
        val activity = favoritesTab(1)
        val fragment = activity.supportFragmentManager.findFragmentByTag("f2") as FavoritesFragment
        fun create(name: String) {
            fragment.requireView().findViewById<android.view.View>(R.id.create_album_button).performClick()
            TestMedia.settle()
            val alert = (fragment.childFragmentManager.findFragmentByTag("create_album") as DialogFragment).dialog as AlertDialog
            alert.findViewById<EditText>(R.id.album_name_edit_text)!!.setText(name)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestMedia.settle()
        }
        create("  ")
        assertEquals(emptyList<CustomAlbum>(), runBlocking { CustomAlbumsManager.getAlbums(app) })
        create("Trip")
        create("Trip")
        assertEquals(listOf("Trip"), runBlocking { CustomAlbumsManager.getAlbums(app) }.map { it.name })
        assertEquals(listOf("Trip"), TestMedia.texts(list(activity), R.id.album_name))

        val row = list(activity).findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoGridActivity::class.java.name, started.component!!.className)
        assertEquals(4, started.getIntExtra("TYPE_PARAM", 0))

        row.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.settle()
        assertEquals(emptyList<CustomAlbum>(), runBlocking { CustomAlbumsManager.getAlbums(app) })

        // Recreated, the dialog has lost whom to tell, so it closes.
        fragment.requireView().findViewById<android.view.View>(R.id.create_album_button).performClick()
        TestMedia.settle()
        controller.recreate()
        TestMedia.settle()
        val again = controller.get().supportFragmentManager.findFragmentByTag("f2") as FavoritesFragment
        assertEquals(null, again.childFragmentManager.findFragmentByTag("create_album"))
    }

    @Test
    fun aRecycledRowWithoutACoverDropsThePendingLoad() {
        val photo = TestMedia.jpeg(File(root, "Camera/a.jpg")).path
        val parent = android.widget.FrameLayout(app)
        fun <H : RecyclerView.ViewHolder> check(adapter: RecyclerView.Adapter<H>, image: Int) {
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
            val size = android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY)
            holder.itemView.measure(size, size)
            holder.itemView.layout(0, 0, 200, 200)
            adapter.bindViewHolder(holder, 0)
            adapter.bindViewHolder(holder, 1)
            val placeholder = holder.itemView.findViewById<android.widget.ImageView>(image).drawable
            TestMedia.settle()
            assertTrue(placeholder === holder.itemView.findViewById<android.widget.ImageView>(image).drawable)
        }
        check(CustomAlbumsAdapter(listOf(CustomAlbum("a", listOf(photo)), CustomAlbum("b", emptyList())), {}), R.id.album_cover)
        check(MemoryGroupAdapter(listOf(MemoryGroup(MemoryGroupType.LOCATION, "a", listOf(photo)),
            MemoryGroup(MemoryGroupType.LOCATION, "b", emptyList()))) {}, R.id.memory_cover)
        for (horizontal in listOf(true, false)) {
            check(MemoriesAdapter(listOf(Memory(1, "a", "", photo, java.util.Date(), listOf(photo)),
                Memory(2, "b", "", null, java.util.Date(), emptyList())), horizontal) {}, R.id.memory_image)
        }
    }

    @Test
    fun theFirstVisitOpensMemoriesOfThisDayHolidaysAndPlaces() {
        val exif = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
        val threeYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -3); set(Calendar.HOUR_OF_DAY, 12) }
        TestMedia.jpeg(File(root, "Camera/old.jpg"), taken = exif.format(threeYearsAgo.time))
        threeYearsAgo.add(Calendar.DAY_OF_MONTH, 2)
        TestMedia.jpeg(File(root, "Camera/outside.jpg"), taken = exif.format(threeYearsAgo.time))
        // Holidays need three photos and places two.
        for (i in 1..3) TestMedia.jpeg(File(root, "Xmas/x$i.jpg"), taken = "2019:12:25 1$i:00:00")
        for (i in 1..2) TestMedia.jpeg(File(root, "Party/h$i.jpg"), taken = "2019:10:31 1$i:00:00")
        for (i in 1..2) TestMedia.jpeg(File(root, "Beijing/b$i.jpg"), taken = "2018:05:0$i 10:00:00", latLon = 39.9 to 116.4)
        TestMedia.jpeg(File(root, "Shanghai/s.jpg"), taken = "2018:06:01 10:00:00", latLon = 31.2 to 121.5)
        val activity = favoritesTab(2)
        TestMedia.settle()
        val memories = activity.window.decorView
        assertEquals(listOf(activity.getString(R.string.years_ago, 3)),
            TestMedia.texts(memories.findViewById(R.id.on_this_day_recycler_view), R.id.memory_title))
        val times = TestMedia.texts(memories.findViewById(R.id.time_memories_recycler_view), R.id.memory_title)
        assertTrue(times.contains(activity.getString(R.string.holiday_christmas)))
        assertTrue(!times.contains(activity.getString(R.string.holiday_halloween)))
        assertEquals(listOf("北京"), TestMedia.texts(memories.findViewById(R.id.location_memories_recycler_view), R.id.memory_title))
    }
}
