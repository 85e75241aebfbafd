package com.sollavex.multimedia.image.utils

import android.content.Context
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun addKeepsNewestFirstAndRefusesDuplicates() = runBlocking {
        assertTrue(FavoritesManager.addFavorite(context, "/sdcard/a.jpg"))
        assertTrue(FavoritesManager.addFavorite(context, "/sdcard/b.jpg"))
        assertFalse(FavoritesManager.addFavorite(context, "/sdcard/a.jpg"))
        assertEquals(listOf("/sdcard/b.jpg", "/sdcard/a.jpg"), FavoritesManager.getFavorites(context))
    }

    @Test
    fun corruptStoreReadsAsNoFavoritesAndIsReplacedOnSave() = runBlocking {
        context.getSharedPreferences("favorites_prefs", Context.MODE_PRIVATE).edit()
            .putString("favorites_list", "{not json").commit()
        assertEquals(emptyList<String>(), FavoritesManager.getFavorites(context))
        FavoritesManager.addFavorite(context, "/sdcard/c.jpg")
        assertEquals(listOf("/sdcard/c.jpg"), FavoritesManager.getFavorites(context))
    }
}
