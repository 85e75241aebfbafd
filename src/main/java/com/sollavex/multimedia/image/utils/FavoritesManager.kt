package com.sollavex.multimedia.image.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manager for handling favorites (favorite photos) persistence.
 * Favorites are stored in SharedPreferences as JSON.
 */
object FavoritesManager {
    private const val FAVORITES_PREFS = "favorites_prefs"
    private const val FAVORITES_KEY = "favorites_list"

    /**
     * Gets all favorite photo URIs.
     */
    suspend fun getFavorites(context: Context): List<String> = withContext(Dispatchers.IO) {
        val prefs = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE)
        val json = prefs.getString(FAVORITES_KEY, null)
        // No key yet means nothing has ever been saved, not an error.
        if (json == null) {
            return@withContext emptyList()
        }
        try {
            val type = object : TypeToken<List<String>>() {}.type
            // Gson returns null for a stored "null" string, which this would pass on despite the
            // non-null return type.
            Gson().fromJson<List<String>>(json, type)
        } catch (e: Exception) {
            // Corrupt or non-list JSON reads as no favourites; the bad value stays stored until
            // the next save overwrites it.
            emptyList()
        }
    }

    /**
     * Gets all favorite photo URIs synchronously.
     */
    fun getFavoritesSync(context: Context): List<String> {
        val prefs = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE)
        val json = prefs.getString(FAVORITES_KEY, null)
        if (json == null) {
            return emptyList()
        }
        try {
            val type = object : TypeToken<List<String>>() {}.type
            return Gson().fromJson<List<String>>(json, type)
        } catch (e: Exception) {
            return emptyList()
        }
    }

    /**
     * Adds a photo URI to favorites.
     * @return true if added, false if already in favorites.
     */
    suspend fun addFavorite(context: Context, photoUri: String): Boolean = withContext(Dispatchers.IO) {
        // Read-modify-write with no lock, so two concurrent adds or removes can each read the same
        // list and the later save drops the other's change.
        val favorites = getFavorites(context).toMutableList()
        if (favorites.contains(photoUri)) {
            return@withContext false
        }
        // Newest favourite goes first, so the stored order is most-recent-first.
        favorites.add(0, photoUri) // Add at the beginning
        saveFavorites(context, favorites)
        return@withContext true
    }

    /**
     * Adds a photo URI to favorites synchronously.
     * @return true if added, false if already in favorites.
     */
    fun addFavoriteSync(context: Context, photoUri: String): Boolean {
        val favorites = getFavoritesSync(context).toMutableList()
        if (favorites.contains(photoUri)) {
            return false
        }
        favorites.add(0, photoUri) // Add at the beginning
        saveFavoritesSync(context, favorites)
        return true
    }

    /**
     * Removes a photo URI from favorites.
     * @return true if removed, false if not in favorites.
     */
    suspend fun removeFavorite(context: Context, photoUri: String): Boolean = withContext(Dispatchers.IO) {
        val favorites = getFavorites(context).toMutableList()
        if (!favorites.contains(photoUri)) {
            return@withContext false
        }
        // Removes only the first match; adds reject duplicates, so there is at most one.
        favorites.remove(photoUri)
        saveFavorites(context, favorites)
        return@withContext true
    }

    /**
     * Checks if a photo URI is in favorites.
     */
    suspend fun isFavorite(context: Context, photoUri: String): Boolean = withContext(Dispatchers.IO) {
        getFavorites(context).contains(photoUri)
    }

    /**
     * Checks if a photo URI is in favorites synchronously.
     */
    fun isFavoriteSync(context: Context, photoUri: String): Boolean {
        // Parses the whole stored list on every call, on the caller's thread.
        return getFavoritesSync(context).contains(photoUri)
    }

    private suspend fun saveFavorites(context: Context, favorites: List<String>) = withContext(Dispatchers.IO) {
        val json = Gson().toJson(favorites)
        val prefs = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE)
        // apply() writes to disk asynchronously, but the in-memory value is updated at once, so an
        // immediate getFavorites sees the new list.
        prefs.edit().putString(FAVORITES_KEY, json).apply()
    }

    private fun saveFavoritesSync(context: Context, favorites: List<String>) {
        val json = Gson().toJson(favorites)
        val prefs = context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE)
        // Uses apply() like the suspend version, so this returns before the disk write completes.
        prefs.edit().putString(FAVORITES_KEY, json).apply()
    }
}
