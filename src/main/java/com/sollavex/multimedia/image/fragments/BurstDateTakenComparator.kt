/*
 * Sorts PhotoInfo entries by dateTaken in ascending order, smallest value first, using
 * compareValues.
 */
package com.sollavex.multimedia.image.fragments

internal class BurstDateTakenComparator : Comparator<MemoriesFragment.PhotoInfo> {
    override fun compare(a: MemoriesFragment.PhotoInfo, b: MemoriesFragment.PhotoInfo): Int {
        return compareValues(a.dateTaken, b.dateTaken)
    }
}
