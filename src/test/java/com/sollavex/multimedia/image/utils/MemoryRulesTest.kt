package com.sollavex.multimedia.image.utils

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MemoryRulesTest {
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
}
