/*
 * Sorts PhotoInfo entries by dateTaken in descending order; passing b before a to compareValues
 * reverses the natural order.
 */
package com.sollavex.multimedia.image.fragments

internal class HolidayPhotoDescendingComparator : Comparator<MemoriesFragment.PhotoInfo> {
    override fun compare(a: MemoriesFragment.PhotoInfo, b: MemoriesFragment.PhotoInfo): Int {
        return compareValues(b.dateTaken, a.dateTaken)
    }
}
