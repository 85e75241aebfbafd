package com.sollavex.multimedia.image.utils

import com.google.gson.Gson
import com.sollavex.multimedia.image.TestMedia
import com.sollavex.multimedia.image.entities.MemoryGroup
import com.sollavex.multimedia.image.entities.MemoryGroupType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MemoryRulesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun day(month: Int, day: Int) = Calendar.getInstance().apply { set(2023, month - 1, day, 12, 0) }.time

    @Test
    fun everyHolidayOfTheTableComesBack() {
        assertEquals("国庆节", ChineseHolidayUtil.getHolidayName(day(10, 3)))
        assertEquals("重阳节", ChineseHolidayUtil.getHolidayName(day(10, 9)))
        assertEquals("情人节", ChineseHolidayUtil.getHolidayName(day(2, 14)))
        assertEquals("春节", ChineseHolidayUtil.getHolidayName(day(1, 25)))
        assertNull(ChineseHolidayUtil.getHolidayName(day(3, 3)))
        assertEquals(11, ChineseHolidayUtil.getAllHolidays().size)
    }

    @Test
    fun withoutAGeocoderACityCentreIsNamedAfterItsOwnCity() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("深圳", LocationExtractor.getCityFromCoordinates(context, 22.5 to 114.1))
        assertEquals("广州", LocationExtractor.getCityFromCoordinates(context, 23.1 to 113.3))
        assertEquals("天津", LocationExtractor.getCityFromCoordinates(context, 39.1 to 117.2))
        assertEquals("北京", LocationExtractor.getCityFromCoordinates(context, 39.9 to 116.4))
        assertEquals("成都", LocationExtractor.getCityFromCoordinates(context, 30.6 to 104.1))
        assertEquals("位置 48.9°, 2.4°", LocationExtractor.getCityFromCoordinates(context, 48.9 to 2.4))
    }

    @Test
    fun groupsStoredOnAnEarlierDayGetThisDaysTimeCapsule() {
        val context = RuntimeEnvironment.getApplication()
        val threeYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -3); set(Calendar.HOUR_OF_DAY, 12) }
        val photo = TestMedia.jpeg(File(tmp.root, "old.jpg"), taken = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(threeYearsAgo.time)).path
        runBlocking { MemoriesManager.addMemory(context, photo) }
        val yesterday = System.currentTimeMillis() - 86_400_000L
        context.getSharedPreferences("memories_prefs", 0).edit().putString("memory_groups",
            Gson().toJson(listOf(MemoryGroup(MemoryGroupType.HOLIDAY, "春节", listOf(photo), createdAt = yesterday)))).commit()
        val groups = runBlocking { MemoriesManager.getMemoryGroups(context) }
        assertTrue(groups.any { it.type == MemoryGroupType.TIME_CAPSULE && it.photoUris == listOf(photo) })
    }
}
