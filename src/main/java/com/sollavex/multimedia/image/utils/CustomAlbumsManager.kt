/*
 * Keeps the user's custom albums as one JSON array under a single key in a private
 * SharedPreferences file, converted to and from CustomAlbum objects with Gson. Every change
 * follows the same path: read and parse the whole list, change a mutable copy, then serialize and
 * store the whole list again. Albums are matched by exact name, so the name acts as the key. Most
 * operations come in pairs: a suspend form that runs on Dispatchers.IO, and a Sync form with the
 * same logic that runs on the caller's thread.
 */
package com.sollavex.multimedia.image.utils

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sollavex.multimedia.image.entities.CustomAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Utility class for managing custom albums stored in SharedPreferences as JSON.
 * Provides CRUD operations for albums.
 */
object CustomAlbumsManager {

    /**
     * The file name and key together locate the stored data; if either changes, earlier albums are
     * no longer found and reads return an empty list.
     */
    private const val CUSTOM_ALBUMS_PREFS = "custom_albums_prefs"
    private const val CUSTOM_ALBUMS_KEY = "custom_albums_list"

    /**
     * Get all albums
     */
    suspend fun getAlbums(context: Context): List<CustomAlbum> {
        return withContext(Dispatchers.IO) {
            val sharedPreferences = context.getSharedPreferences(
                CUSTOM_ALBUMS_PREFS, Context.MODE_PRIVATE
            )
            // Null means nothing has been saved yet, which reads as an empty list rather than an
            // error.
            val json = sharedPreferences.getString(CUSTOM_ALBUMS_KEY, null)
            
            if (json == null) {
                emptyList()
            } else {
                try {
                    val gson = GsonBuilder().create()
                    // The TypeToken keeps the generic element type; with a plain List class, Gson
                    // would not know to build CustomAlbum objects for the elements.
                    val listType = object : TypeToken<List<CustomAlbum>>() {}.type
                    gson.fromJson(json, listType) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
            }
        }
    }

    /**
     * Get all albums (synchronous version)
     */
    fun getAlbumsSync(context: Context): List<CustomAlbum> {
        // Same read and parse as getAlbums, but it blocks the calling thread while
        // SharedPreferences loads.
        val sharedPreferences = context.getSharedPreferences(
            CUSTOM_ALBUMS_PREFS, Context.MODE_PRIVATE
        )
        val json = sharedPreferences.getString(CUSTOM_ALBUMS_KEY, null)
        
        return if (json == null) {
            emptyList()
        } else {
            try {
                val gson = GsonBuilder().create()
                val listType = object : TypeToken<List<CustomAlbum>>() {}.type
                gson.fromJson(json, listType) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    /**
     * Get a specific album by name
     */
    suspend fun getAlbum(context: Context, albumName: String): CustomAlbum? {
        return withContext(Dispatchers.IO) {
            // The search is linear and case-sensitive, and returns the first match; because adds
            // reject duplicate names, it is normally the only one.
            val albums = getAlbums(context)
            albums.firstOrNull { it.name == albumName }
        }
    }

    /**
     * Get a specific album by name (synchronous version)
     */
    fun getAlbumSync(context: Context, albumName: String): CustomAlbum? {
        val albums = getAlbumsSync(context)
        return albums.firstOrNull { it.name == albumName }
    }

    /**
     * Add a new album
     */
    suspend fun addAlbum(context: Context, album: CustomAlbum): Boolean {
        return withContext(Dispatchers.IO) {
            // Names must be unique: adding "Trips" when "Trips" already exists returns false and
            // writes nothing.
            val albums = getAlbums(context).toMutableList()
            
            // Check if album already exists
            if (albums.any { it.name == album.name }) {
                return@withContext false
            }
            
            // The new album goes to index 0, so the stored list keeps the newest album first.
            albums.add(0, album) // Add to the beginning
            saveAlbums(context, albums)
            true
        }
    }

    /**
     * Add a new album (synchronous version)
     */
    fun addAlbumSync(context: Context, album: CustomAlbum): Boolean {
        val albums = getAlbumsSync(context).toMutableList()
        
        // Check if album already exists
        if (albums.any { it.name == album.name }) {
            return false
        }
        
        albums.add(0, album) // Add to the beginning
        saveAlbumsSync(context, albums)
        return true
    }

    /**
     * Update an existing album
     */
    suspend fun updateAlbum(context: Context, album: CustomAlbum): Boolean {
        return withContext(Dispatchers.IO) {
            val albums = getAlbums(context).toMutableList()
            // Because the lookup uses the incoming album's name, this cannot rename an album; a
            // changed name either matches nothing and returns false, or replaces the other album
            // that has that name.
            val index = albums.indexOfFirst { it.name == album.name }
            
            if (index == -1) {
                return@withContext false
            }
            
            // The whole stored entry is replaced, including its photoUris, so callers must pass
            // the complete album.
            albums[index] = album
            saveAlbums(context, albums)
            true
        }
    }

    /**
     * Update an existing album (synchronous version)
     */
    fun updateAlbumSync(context: Context, album: CustomAlbum): Boolean {
        val albums = getAlbumsSync(context).toMutableList()
        val index = albums.indexOfFirst { it.name == album.name }
        
        if (index == -1) {
            return false
        }
        
        albums[index] = album
        saveAlbumsSync(context, albums)
        return true
    }

    /**
     * Add photo URI to an album
     */
    suspend fun addPhotoToAlbum(context: Context, albumName: String, photoUri: String): Boolean {
        return withContext(Dispatchers.IO) {
            val albums = getAlbums(context).toMutableList()
            val index = albums.indexOfFirst { it.name == albumName }
            
            if (index == -1) {
                return@withContext false
            }
            
            val album = albums[index]
            // A URI already in the album returns false without writing, so a photo appears at most
            // once per album through this path.
            if (album.photoUris.contains(photoUri)) {
                return@withContext false // Photo already in album
            }
            
            val newPhotoUris = album.photoUris.toMutableList()
            // The newest photo goes first; for example, adding C to [A, B] gives [C, A, B].
            newPhotoUris.add(0, photoUri) // Add to the beginning
            
            // A fresh list is put into a copy, so the album object read from storage is not
            // changed.
            albums[index] = album.copy(photoUris = newPhotoUris)
            saveAlbums(context, albums)
            true
        }
    }

    /**
     * Add photo URI to an album (synchronous version)
     */
    fun addPhotoToAlbumSync(context: Context, albumName: String, photoUri: String): Boolean {
        val albums = getAlbumsSync(context).toMutableList()
        val index = albums.indexOfFirst { it.name == albumName }
        
        if (index == -1) {
            return false
        }
        
        val album = albums[index]
        if (album.photoUris.contains(photoUri)) {
            return false // Photo already in album
        }
        
        val newPhotoUris = album.photoUris.toMutableList()
        newPhotoUris.add(0, photoUri) // Add to the beginning
        
        albums[index] = album.copy(photoUris = newPhotoUris)
        saveAlbumsSync(context, albums)
        return true
    }

    /**
     * Remove photo URI from an album
     */
    suspend fun removePhotoFromAlbum(context: Context, albumName: String, photoUri: String): Boolean {
        return withContext(Dispatchers.IO) {
            val albums = getAlbums(context).toMutableList()
            val index = albums.indexOfFirst { it.name == albumName }
            
            if (index == -1) {
                return@withContext false
            }
            
            val album = albums[index]
            val newPhotoUris = album.photoUris.toMutableList()
            
            // remove drops only the first equal URI and returns false when there is none; in that
            // case nothing is written.
            if (!newPhotoUris.remove(photoUri)) {
                return@withContext false // Photo not in album
            }
            
            albums[index] = album.copy(photoUris = newPhotoUris)
            saveAlbums(context, albums)
            true
        }
    }

    /**
     * Delete an album
     */
    suspend fun deleteAlbum(context: Context, albumName: String): Boolean {
        return withContext(Dispatchers.IO) {
            val albums = getAlbums(context).toMutableList()
            // removeIf drops every album with that name, and the list is saved only when at least
            // one was removed.
            val removed = albums.removeIf { it.name == albumName }
            
            if (removed) {
                saveAlbums(context, albums)
                true
            } else {
                false
            }
        }
    }

    /**
     * Delete an album (synchronous version)
     */
    fun deleteAlbumSync(context: Context, albumName: String): Boolean {
        val albums = getAlbumsSync(context).toMutableList()
        val removed = albums.removeIf { it.name == albumName }
        
        if (removed) {
            saveAlbumsSync(context, albums)
            return true
        }
        return false
    }

    /**
     * Save albums to SharedPreferences
     */
    private suspend fun saveAlbums(context: Context, albums: List<CustomAlbum>) {
        withContext(Dispatchers.IO) {
            val gson = GsonBuilder().create()
            // The entire list is serialized each time, so the cost of every write grows with the
            // total number of albums and photo URIs.
            val json = gson.toJson(albums)
            
            val sharedPreferences = context.getSharedPreferences(
                CUSTOM_ALBUMS_PREFS, Context.MODE_PRIVATE
            )
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate getAlbums already sees the new list.
            sharedPreferences.edit().putString(CUSTOM_ALBUMS_KEY, json).apply()
        }
    }

    /**
     * Save albums to SharedPreferences (synchronous version)
     */
    private fun saveAlbumsSync(context: Context, albums: List<CustomAlbum>) {
        val gson = GsonBuilder().create()
        val json = gson.toJson(albums)
        
        val sharedPreferences = context.getSharedPreferences(
            CUSTOM_ALBUMS_PREFS, Context.MODE_PRIVATE
        )
        // This form also uses apply, so on return the in-memory values are updated but the disk
        // write may still be pending.
        sharedPreferences.edit().putString(CUSTOM_ALBUMS_KEY, json).apply()
    }
}
