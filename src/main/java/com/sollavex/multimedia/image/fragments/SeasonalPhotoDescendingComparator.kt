/*
 * Orders PhotoInfo entries from largest to smallest dateTaken by passing b before a to
 * compareValues.
 */
package com.sollavex.multimedia.image.fragments

internal class SeasonalPhotoDescendingComparator : Comparator<MemoriesFragment.PhotoInfo> {
    override fun compare(a: MemoriesFragment.PhotoInfo, b: MemoriesFragment.PhotoInfo): Int {
        return compareValues(b.dateTaken, a.dateTaken)
    }
}
