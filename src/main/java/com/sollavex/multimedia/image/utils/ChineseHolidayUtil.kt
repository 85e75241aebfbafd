/*
 * Maps a Date to a Chinese holiday name using only its month and day, ignoring the year, by
 * looking it up in a fixed table. getHolidayName turns the date into a (month, day) pair through a
 * Calendar and reads the table. getAllHolidays lists the distinct names the table still holds. The
 * table is built once and never changed, so the two methods can be called in any order.
 */
package com.sollavex.multimedia.image.utils

import java.util.Calendar
import java.util.Date

/**
 * The table is the same for every year, so a date's name depends only on its place in the
 * calendar: 2024-06-10 and 2030-06-10 both give 端午节. Each entry `m to d to name` groups left to
 * right into Pair(Pair(m, d), name), so the keys are (month, day) pairs compared by value. mapOf
 * keeps keys in the order they were first inserted, and a later duplicate only replaces the value.
 */
object ChineseHolidayUtil {
    // 键重复时以后出现的条目为准，所以固定日期的节日排在它们重叠的节日之后
    private val holidayMap = mapOf(
        // 一月
        1 to 1 to "元旦", // 1月1日
        1 to 22 to "春节",
        1 to 23 to "春节",
        1 to 24 to "春节",
        1 to 25 to "春节",
        1 to 26 to "春节",
        1 to 27 to "春节",
        1 to 28 to "春节",
        1 to 29 to "春节",
        1 to 30 to "春节",
        1 to 31 to "春节",
        // 二月（春节）
        2 to 1 to "春节",
        2 to 2 to "春节",
        2 to 3 to "春节",
        2 to 4 to "春节",
        2 to 5 to "春节",
        2 to 6 to "春节",
        2 to 7 to "春节",
        2 to 8 to "春节",
        2 to 9 to "春节",
        2 to 10 to "春节",
        2 to 11 to "春节",
        2 to 12 to "春节",
        2 to 13 to "春节",
        2 to 14 to "春节",
        2 to 15 to "春节",
        2 to 16 to "春节",
        2 to 17 to "春节",
        2 to 18 to "春节",
        2 to 19 to "春节",
        2 to 20 to "春节",
        2 to 5 to "元宵节",
        2 to 6 to "元宵节",
        2 to 7 to "元宵节",
        2 to 8 to "元宵节",
        2 to 9 to "元宵节",
        2 to 10 to "元宵节",
        2 to 11 to "元宵节",
        2 to 12 to "元宵节",
        2 to 13 to "元宵节",
        2 to 14 to "元宵节",
        2 to 15 to "元宵节",
        2 to 16 to "元宵节",
        2 to 17 to "元宵节",
        2 to 18 to "元宵节",
        2 to 19 to "元宵节",
        // 清明
        4 to 4 to "清明节", // 4月4日至4月6日
        4 to 5 to "清明节",
        4 to 6 to "清明节",
        // 劳动节
        5 to 1 to "劳动节", // 5月1日
        5 to 2 to "劳动节",
        5 to 3 to "劳动节",
        // 端午节
        5 to 25 to "端午节",
        5 to 26 to "端午节",
        5 to 27 to "端午节",
        5 to 28 to "端午节",
        5 to 29 to "端午节",
        5 to 30 to "端午节",
        5 to 31 to "端午节",
        6 to 1 to "端午节",
        6 to 2 to "端午节",
        6 to 3 to "端午节",
        6 to 4 to "端午节",
        6 to 5 to "端午节",
        6 to 6 to "端午节",
        6 to 7 to "端午节",
        6 to 8 to "端午节",
        6 to 9 to "端午节",
        6 to 10 to "端午节",
        6 to 11 to "端午节",
        6 to 12 to "端午节",
        6 to 13 to "端午节",
        6 to 14 to "端午节",
        6 to 15 to "端午节",
        6 to 16 to "端午节",
        6 to 17 to "端午节",
        6 to 18 to "端午节",
        6 to 19 to "端午节",
        6 to 20 to "端午节",
        6 to 21 to "端午节",
        6 to 22 to "端午节",
        6 to 23 to "端午节",
        6 to 24 to "端午节",
        6 to 25 to "端午节",
        // 中秋节
        8 to 15 to "中秋节",
        8 to 16 to "中秋节",
        8 to 17 to "中秋节",
        8 to 18 to "中秋节",
        8 to 19 to "中秋节",
        8 to 20 to "中秋节",
        8 to 21 to "中秋节",
        8 to 22 to "中秋节",
        8 to 23 to "中秋节",
        8 to 24 to "中秋节",
        8 to 25 to "中秋节",
        8 to 26 to "中秋节",
        8 to 27 to "中秋节",
        8 to 28 to "中秋节",
        8 to 29 to "中秋节",
        8 to 30 to "中秋节",
        9 to 1 to "中秋节",
        9 to 2 to "中秋节",
        9 to 3 to "中秋节",
        9 to 4 to "中秋节",
        9 to 5 to "中秋节",
        9 to 6 to "中秋节",
        9 to 7 to "中秋节",
        9 to 8 to "中秋节",
        9 to 9 to "中秋节",
        9 to 10 to "中秋节",
        9 to 11 to "中秋节",
        9 to 12 to "中秋节",
        9 to 13 to "中秋节",
        9 to 14 to "中秋节",
        9 to 15 to "中秋节",
        9 to 16 to "中秋节",
        9 to 17 to "中秋节",
        // 重阳节
        10 to 1 to "重阳节",
        10 to 2 to "重阳节",
        10 to 3 to "重阳节",
        10 to 4 to "重阳节",
        10 to 5 to "重阳节",
        10 to 6 to "重阳节",
        10 to 7 to "重阳节",
        10 to 8 to "重阳节",
        10 to 9 to "重阳节",
        10 to 10 to "重阳节",
        10 to 11 to "重阳节",
        10 to 12 to "重阳节",
        10 to 13 to "重阳节",
        10 to 14 to "重阳节",
        10 to 15 to "重阳节",
        10 to 16 to "重阳节",
        10 to 17 to "重阳节",
        10 to 18 to "重阳节",
        10 to 19 to "重阳节",
        10 to 20 to "重阳节",
        10 to 21 to "重阳节",
        10 to 22 to "重阳节",
        10 to 23 to "重阳节",
        10 to 24 to "重阳节",
        10 to 25 to "重阳节",
        // 国庆节
        10 to 1 to "国庆节", // 10月1日至10月7日
        10 to 2 to "国庆节",
        10 to 3 to "国庆节",
        10 to 4 to "国庆节",
        10 to 5 to "国庆节",
        10 to 6 to "国庆节",
        10 to 7 to "国庆节",
        // 圣诞节
        12 to 24 to "圣诞节",
        12 to 25 to "圣诞节",
        // 情人节
        2 to 14 to "情人节", // 2月14日
    )

    /**
     * The date's fields are read in the JVM default time zone, so the same instant can fall on a
     * different day, and get a different name, on machines set to different zones.
     */
    fun getHolidayName(date: Date): String? {
        // A new Calendar is made on each call, so calls share no mutable state.
        val calendar = Calendar.getInstance()
        calendar.time = date

        val month = calendar.get(Calendar.MONTH) + 1 // Calendar.MONTH is 0-based
        // DAY_OF_MONTH is 1-based like the table's days, so 1 October gives month 10 (9 + 1) and
        // day 1, which is the key (10, 1).
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Any date not listed returns null. Because later duplicate keys win, 2/5 to 2/13 and 2/15
        // to 2/19 give 元宵节, 2/14 gives 情人节, and 10/1 to 10/7 give 国庆节.
        return holidayMap[month to day]
    }

    /**
     * Returns each distinct name that some date still maps to.
     */
    fun getAllHolidays(): List<String> {
        // toSet keeps the first-seen order and drops repeats, so the list starts 元旦, 春节, 元宵节, 情人节
        // and ends with 国庆节, 重阳节, 圣诞节.
        return holidayMap.values.toSet().toList()
    }
}
