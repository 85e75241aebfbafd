/*
 * Keeps a user's favourite photo paths as a JSON string array in one private SharedPreferences
 * file and derives grouped views of them, stored as JSON under a second key in the same file.
 * Adding or removing a favourite rewrites the list first and then rebuilds and stores the groups,
 * so the groups follow the list just written. Groups come from the favourites by location, by
 * holiday on each photo's date, and by same month and day in earlier years, with dates read from
 * EXIF or the file's modification time. Readers get the stored groups when the first one was
 * created today and otherwise a freshly built set. Every suspend function here runs its work on
 * the IO dispatcher.
 */
package com.sollavex.multimedia.image.utils

import android.content.Context
import android.media.ExifInterface
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sollavex.multimedia.image.entities.MemoryGroup
import com.sollavex.multimedia.image.entities.MemoryGroupType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Memories管理器
 * 用于管理用户的Memories - 收藏的照片
 */
object MemoriesManager {
    private const val TAG = "MemoriesManager"
    /**
     * One preferences file holds both the favourites list and the derived groups, each under one
     * of the two keys below.
     */
    private const val MEMORIES_PREFS = "memories_prefs"
    private const val MEMORIES_KEY = "memories_list"
    private const val MEMORY_GROUPS_KEY = "memory_groups"
    
    /**
     * 获取所有Memories
     * @param context 上下文
     * @return 包含所有Memories URI的列表
     */
    suspend fun getMemories(context: Context): List<String> = withContext(Dispatchers.IO) {
        val prefs = context.getSharedPreferences(MEMORIES_PREFS, Context.MODE_PRIVATE)
        // A missing key gives an empty list, and any value Gson cannot parse as a string array is
        // also swallowed into an empty list, so callers never see a parse error.
        val memoriesJson = prefs.getString(MEMORIES_KEY, null) ?: return@withContext emptyList()
        
        try {
            val type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson<List<String>>(memoriesJson, type)
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * 获取所有Memory Groups
     * @param context 上下文
     * @return Memory分组列表
     */
    suspend fun getMemoryGroups(context: Context): List<MemoryGroup> = withContext(Dispatchers.IO) {
        Log.d(TAG, "Getting memory groups")
        val prefs = context.getSharedPreferences(MEMORIES_PREFS, Context.MODE_PRIVATE)
        val groupsJson = prefs.getString(MEMORY_GROUPS_KEY, null)
        
        // Groups are rebuilt in three cases: no stored key, an empty stored list, or stored groups
        // whose first entry was not created today. Only the stale case stores the rebuilt groups;
        // the other two return them without saving.
        if (groupsJson == null) {
            Log.d(TAG, "No stored memory groups found, generating new ones")
            // 如果还没有生成的分组信息，生成分组
            val groups = generateMemoryGroups(context)
            return@withContext groups
        }
        
        try {
            val type = object : TypeToken<List<MemoryGroup>>() {}.type
            val gson = GsonBuilder().create()
            val groups = gson.fromJson<List<MemoryGroup>>(groupsJson, type)
            Log.d(TAG, "Loaded ${groups.size} memory groups from storage")
            
            // This check also guards groups.first() below, which would throw on an empty list.
            if (groups.isEmpty()) {
                Log.d(TAG, "No memory groups in storage, generating new ones")
                return@withContext generateMemoryGroups(context)
            }
            
            // Groups stored on an earlier day hold that day's time capsule, so they are made and
            // stored again.
            if (!DateUtils.isToday(groups.first().createdAt)) {
                return@withContext generateMemoryGroups(context).also { saveMemoryGroups(context, it) }
            }
            
            return@withContext groups
        } catch (e: Exception) {
            Log.e(TAG, "Error loading memory groups: ${e.message}")
            // 如果解析出错，重新生成分组信息
            return@withContext generateMemoryGroups(context)
        }
    }
    
    /**
     * 获取特定类型的Memory Groups
     */
    suspend fun getMemoryGroupsByType(context: Context, type: MemoryGroupType): List<MemoryGroup> = withContext(Dispatchers.IO) {
        // Goes through getMemoryGroups, so the first call on a new day can rebuild and store all
        // groups before this filter runs; the filter keeps their order.
        val allGroups = getMemoryGroups(context)
        allGroups.filter { it.type == type }
    }
    
    /**
     * 同步获取所有Memories (不使用协程)
     * @param context 上下文
     * @return 包含所有Memories URI的列表
     */
    fun getMemoriesSync(context: Context): List<String> {
        // Same read and same empty-list fallbacks as getMemories, but on the caller's thread, for
        // code that is not inside a coroutine.
        val prefs = context.getSharedPreferences(MEMORIES_PREFS, Context.MODE_PRIVATE)
        val memoriesJson = prefs.getString(MEMORIES_KEY, null) ?: return emptyList()
        
        return try {
            val type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(memoriesJson, type)
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * 添加照片到Memories
     * @param context 上下文
     * @param photoUri 照片URI
     * @return 是否添加成功
     */
    suspend fun addMemory(context: Context, photoUri: String): Boolean = withContext(Dispatchers.IO) {
        // Read-modify-write of the whole list. A second add of the same URI returns false without
        // touching storage, and a new URI goes to the front, so the list runs from newest addition
        // to oldest. Saving before regenerating matters: SharedPreferences.apply updates the
        // in-memory copy at once, so generateMemoryGroups reads the list just written.
        val currentMemories = getMemories(context).toMutableList()
        
        // 检查照片是否已在Memories中
        if (currentMemories.contains(photoUri)) {
            return@withContext false
        }
        
        // 添加到Memories
        currentMemories.add(0, photoUri) // 添加到开头
        
        // 保存到SharedPreferences
        saveMemories(context, currentMemories)
        
        // 重新生成memory分组
        regenerateMemoryGroups(context)
        
        true
    }
    
    /**
     * 从Memories中移除照片
     * @param context 上下文
     * @param photoUri 照片URI
     * @return 是否移除成功
     */
    suspend fun removeMemory(context: Context, photoUri: String): Boolean = withContext(Dispatchers.IO) {
        // Returns false and writes nothing when the URI is absent. remove drops the first equal
        // entry, and addMemory never adds a duplicate. The list is saved before the groups are
        // rebuilt, for the same reason as in addMemory.
        val currentMemories = getMemories(context).toMutableList()
        
        // 检查照片是否在Memories中
        if (!currentMemories.contains(photoUri)) {
            return@withContext false
        }
        
        // 从Memories中移除
        currentMemories.remove(photoUri)
        
        // 保存到SharedPreferences
        saveMemories(context, currentMemories)
        
        // 重新生成memory分组
        regenerateMemoryGroups(context)
        
        true
    }
    
    /**
     * 检查照片是否在Memories中
     * @param context 上下文
     * @param photoUri 照片URI
     * @return 是否在Memories中
     */
    suspend fun isMemory(context: Context, photoUri: String): Boolean = withContext(Dispatchers.IO) {
        // Decodes the whole stored list on each call and scans it for an exact string match.
        val memories = getMemories(context)
        return@withContext memories.contains(photoUri)
    }
    
    /**
     * 保存Memories列表到SharedPreferences
     */
    private suspend fun saveMemories(context: Context, memories: List<String>) = withContext(Dispatchers.IO) {
        val memoriesJson = Gson().toJson(memories)
        val prefs = context.getSharedPreferences(MEMORIES_PREFS, Context.MODE_PRIVATE)
        // apply writes to disk in the background but changes the in-memory preferences
        // immediately, so a read right after this sees the new list.
        prefs.edit().putString(MEMORIES_KEY, memoriesJson).apply()
    }
    
    /**
     * 保存Memory Groups到SharedPreferences
     */
    private suspend fun saveMemoryGroups(context: Context, groups: List<MemoryGroup>) = withContext(Dispatchers.IO) {
        val gson = GsonBuilder().create()
        val groupsJson = gson.toJson(groups)
        Log.d(TAG, "Saving ${groups.size} memory groups to storage")
        val prefs = context.getSharedPreferences(MEMORIES_PREFS, Context.MODE_PRIVATE)
        // Overwrites any earlier groups as a whole; there is no merge with what was stored.
        prefs.edit().putString(MEMORY_GROUPS_KEY, groupsJson).apply()
    }
    
    /**
     * 重新生成和保存Memory Groups
     */
    suspend fun regenerateMemoryGroups(context: Context) = withContext(Dispatchers.IO) {
        // Rebuilds from the current favourites and overwrites the stored groups. With no
        // favourites this stores an empty list, which getMemoryGroups treats like a missing one
        // and rebuilds on every read.
        Log.d(TAG, "Regenerating memory groups")
        val groups = generateMemoryGroups(context)
        saveMemoryGroups(context, groups)
    }
    
    // 输出调试日志
    private fun debugLoading(message: String) {
        Log.d(TAG, message)
    }
    
    /**
     * 生成Memory Groups
     * 创建基于地点、节日和时间胶囊的三种类型的memory分组
     */
    private suspend fun generateMemoryGroups(context: Context): List<MemoryGroup> = withContext(Dispatchers.IO) {
        debugLoading("Starting to generate memory groups")
        
        // 获取所有memories
        val memories = getMemories(context)
        // With no favourites no group kind is tried and nothing is logged as an error.
        if (memories.isEmpty()) {
            debugLoading("No memories found")
            return@withContext emptyList()
        }
        
        debugLoading("Found ${memories.size} photos in memories")
        val memoryGroups = mutableListOf<MemoryGroup>()
        
        // Each of the three group kinds is built in its own try block, so a failure in one is
        // logged, keeps the groups already added, and still lets the later kinds run. The result
        // lists location groups first, then holidays, then the time capsule.
        try {
            // 1. 生成基于地点的分组
            debugLoading("Generating location-based groups")
            // Each entry of the returned map becomes one LOCATION group named by its key; entries
            // with no photos are skipped.
            val locationGroups = LocationExtractor.groupPhotosByLocation(context, memories)
            debugLoading("Found ${locationGroups.size} unique locations")
            
            for ((location, photos) in locationGroups) {
                if (photos.isNotEmpty()) {
                    debugLoading("Creating memory group for location: $location with ${photos.size} photos")
                    memoryGroups.add(
                        MemoryGroup(
                            type = MemoryGroupType.LOCATION,
                            name = location,
                            photoUris = photos
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error generating location groups: ${e.message}")
        }
        
        try {
            // 2. 生成基于节日的分组
            debugLoading("Generating holiday-based groups")
            // Photos are bucketed by date first, then each date's photos are merged into the list
            // for its holiday name. If two dates return the same name, for example the same
            // holiday in different years, their photos form a single HOLIDAY group. Dates for
            // which getHolidayName gives null add to no group.
            val dateGroups = groupPhotosByDate(context, memories)
            val holidayGroups = mutableMapOf<String, MutableList<String>>()
            
            // These two counters only feed the debug log below.
            var totalPhotosWithDate = 0
            var totalPhotosInHoliday = 0
            
            for ((date, photos) in dateGroups) {
                totalPhotosWithDate += photos.size
                val holidayName = ChineseHolidayUtil.getHolidayName(date)
                if (holidayName != null) {
                    totalPhotosInHoliday += photos.size
                    debugLoading("Found ${photos.size} photos for holiday: $holidayName")
                    
                    if (!holidayGroups.containsKey(holidayName)) {
                        holidayGroups[holidayName] = mutableListOf()
                    }
                    holidayGroups[holidayName]?.addAll(photos)
                }
            }
            
            debugLoading("Found ${totalPhotosWithDate} photos with dates, ${totalPhotosInHoliday} photos during holidays")
            debugLoading("Created ${holidayGroups.size} holiday groups")
            
            for ((holiday, photos) in holidayGroups) {
                if (photos.isNotEmpty()) {
                    debugLoading("Creating memory group for holiday: $holiday with ${photos.size} photos")
                    memoryGroups.add(
                        MemoryGroup(
                            type = MemoryGroupType.HOLIDAY,
                            name = holiday,
                            photoUris = photos
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error generating holiday groups: ${e.message}")
        }
        
        try {
            // 3. 生成时间胶囊分组
            debugLoading("Generating time capsule memories")
            // Calendar months are zero-based, as are the constants getMonthName matches, so May is
            // 4 both here and there.
            val today = Calendar.getInstance()
            val currentMonth = today.get(Calendar.MONTH)
            val currentDay = today.get(Calendar.DAY_OF_MONTH)
            
            val todayPhotos = mutableListOf<String>()
            // groupPhotosByDate runs again here, apart from the holiday step, so each favourite's
            // EXIF data is read twice per generation.
            for ((date, photos) in groupPhotosByDate(context, memories)) {
                val cal = Calendar.getInstance().apply { time = date }
                val month = cal.get(Calendar.MONTH)
                val day = cal.get(Calendar.DAY_OF_MONTH)
                val year = cal.get(Calendar.YEAR)
                
                // 如果月和日与今天相同但年份不同，将这些照片添加到时间胶囊
                if (month == currentMonth && day == currentDay && year != today.get(Calendar.YEAR)) {
                    debugLoading("Found ${photos.size} photos from same day in year $year")
                    todayPhotos.addAll(photos)
                }
            }
            
            if (todayPhotos.isNotEmpty()) {
                debugLoading("Creating time capsule memory with ${todayPhotos.size} photos")
                // At most one TIME_CAPSULE group is made. For 4 May its description reads "Photos
                // from May 4 in previous years".
                memoryGroups.add(
                    MemoryGroup(
                        type = MemoryGroupType.TIME_CAPSULE,
                        name = "On This Day",
                        photoUris = todayPhotos,
                        description = "Photos from ${getMonthName(currentMonth)} ${currentDay} in previous years"
                    )
                )
            } else {
                debugLoading("No time capsule photos found for today")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error generating time capsule memories: ${e.message}")
        }
        
        // 打印最终结果
        debugLoading("Generated ${memoryGroups.size} memory groups in total")
        
        return@withContext memoryGroups
    }
    
    /**
     * 获取月份名称
     */
    private fun getMonthName(month: Int): String {
        // Maps a zero-based Calendar month to its English name; any value outside 0 to 11 gives
        // "Unknown".
        return when (month) {
            Calendar.JANUARY -> "January"
            Calendar.FEBRUARY -> "February"
            Calendar.MARCH -> "March"
            Calendar.APRIL -> "April"
            Calendar.MAY -> "May"
            Calendar.JUNE -> "June"
            Calendar.JULY -> "July"
            Calendar.AUGUST -> "August"
            Calendar.SEPTEMBER -> "September"
            Calendar.OCTOBER -> "October"
            Calendar.NOVEMBER -> "November"
            Calendar.DECEMBER -> "December"
            else -> "Unknown"
        }
    }
    
    /**
     * 按日期分组照片
     */
    private fun groupPhotosByDate(context: Context, imagePaths: List<String>): Map<Date, List<String>> {
        // Keys are Date values. EXIF dates parse to the start of their day in the default time
        // zone, so photos from one day share a key. The file-time fallback keys on the exact
        // millisecond, so those photos usually each get their own key.
        val dateMap = mutableMapOf<Date, MutableList<String>>()
        // The pattern matches the colon-separated date part of an EXIF date-time.
        val dateFormat = SimpleDateFormat("yyyy:MM:dd", Locale.getDefault())
        
        for (imagePath in imagePaths) {
            try {
                val actualPath = if (imagePath.startsWith("file://")) {
                    imagePath.substring(7)
                } else {
                    imagePath
                }
                
                // If the file cannot be opened, the outer catch logs it and this photo is left out
                // of every date bucket.
                val exifInterface = ExifInterface(actualPath)
                val dateTakenStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)

                
                if (dateTakenStr != null) {
                    try {
                        // 格式通常为 "yyyy:MM:dd HH:mm:ss"
                        val dateOnly = dateTakenStr.substring(0, 10) // 取年月日部分
                        // "2021:05:04" parses to midnight of 4 May 2021. An EXIF string shorter
                        // than 10 characters makes substring throw; the catch below logs it and
                        // drops the photo without trying the file time.
                        val date = dateFormat.parse(dateOnly)
                        if (date != null) {
                            if (!dateMap.containsKey(date)) {
                                dateMap[date] = mutableListOf()
                            }
                            dateMap[date]?.add(imagePath)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error parsing date: ${e.message}")
                    }
                } else {
                    // 如果无法从EXIF获取日期，尝试使用文件修改日期
                    val file = File(actualPath)
                    // A photo with no EXIF date and no file at that path is left out of the map.
                    if (file.exists()) {
                        val date = Date(file.lastModified())
                        if (!dateMap.containsKey(date)) {
                            dateMap[date] = mutableListOf()
                        }
                        dateMap[date]?.add(imagePath)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error processing image: ${e.message}")
            }
        }
        
        return dateMap
    }
    
    /**
     * 加载所有照片
     * @param context 上下文
     * @return 所有照片的URI列表
     */
    suspend fun loadAllPhotos(context: Context): List<String> = withContext(Dispatchers.IO) {
        // Works apart from the favourites: it reads the file path column of every external image,
        // newest DATE_TAKEN first. A null cursor gives an empty list, and an exception partway
        // through returns the rows read so far; use closes the cursor in both cases.
        val allPhotos = mutableListOf<String>()
        
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC"
            )
            
            cursor?.use {
                val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                while (it.moveToNext()) {
                    // A row without a path is skipped.
                    val imagePath = it.getString(columnIndex) ?: continue
                    allPhotos.add(imagePath)
                }
            }
            
            Log.d(TAG, "Loaded ${allPhotos.size} photos from MediaStore")
        } catch (e: Exception) {
            Log.e(TAG, "Error loading photos: ${e.message}")
        }
        
        return@withContext allPhotos
    }
}
