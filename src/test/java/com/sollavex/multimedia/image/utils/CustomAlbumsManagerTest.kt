package com.sollavex.multimedia.image.utils

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.sollavex.multimedia.image.entities.CustomAlbum
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomAlbumsManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun addRefusesADuplicateNameAndKeepsNewestFirst() = runBlocking {
        assertTrue(CustomAlbumsManager.addAlbum(context, CustomAlbum("Trip", listOf("/a.jpg"))))
        assertTrue(CustomAlbumsManager.addAlbum(context, CustomAlbum("Home", emptyList())))
        assertFalse(CustomAlbumsManager.addAlbum(context, CustomAlbum("Trip", listOf("/b.jpg"))))
        assertEquals(listOf("Home", "Trip"), CustomAlbumsManager.getAlbums(context).map { it.name })
        assertEquals(listOf("/a.jpg"), CustomAlbumsManager.getAlbum(context, "Trip")!!.photoUris)
    }

    @Test
    fun updateAndDeleteWorkOnlyOnStoredAlbums() = runBlocking {
        CustomAlbumsManager.addAlbum(context, CustomAlbum("Trip", listOf("/a.jpg")))
        assertTrue(CustomAlbumsManager.updateAlbum(context, CustomAlbum("Trip", listOf("/a.jpg", "/b.jpg"))))
        assertFalse(CustomAlbumsManager.updateAlbum(context, CustomAlbum("Nowhere", listOf("/c.jpg"))))
        assertEquals(listOf("/a.jpg", "/b.jpg"), CustomAlbumsManager.getAlbum(context, "Trip")!!.photoUris)

        assertFalse(CustomAlbumsManager.deleteAlbum(context, "Nowhere"))
        assertTrue(CustomAlbumsManager.deleteAlbum(context, "Trip"))
        assertNull(CustomAlbumsManager.getAlbum(context, "Trip"))
    }

    @Test
    fun albumsSurviveARestartFromTheirStoredText() = runBlocking {
        val created = Date(Date().time / 1000 * 1000)
        CustomAlbumsManager.addAlbum(context, CustomAlbum("Trip", listOf("/a.jpg"), created))
        // Nothing is cached in memory: every read parses the stored JSON, as a new process would.
        val stored = context.getSharedPreferences("custom_albums_prefs", Context.MODE_PRIVATE)
            .getString("custom_albums_list", null)!!
        assertTrue(stored.contains("Trip"))
        assertEquals(CustomAlbum("Trip", listOf("/a.jpg"), created), CustomAlbumsManager.getAlbum(context, "Trip"))
    }
}
