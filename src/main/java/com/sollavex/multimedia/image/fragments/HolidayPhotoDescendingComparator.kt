package com.sollavex.multimedia.image.fragments

/* ========== HolidayPhotoDescendingComparator ========== */

internal class HolidayPhotoDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        // Compares b to a so the latest dateTaken comes first; nulls sort last.
        return compareValues((b as MemoriesFragment.PhotoInfo).dateTaken, (a as MemoriesFragment.PhotoInfo).dateTaken)
    }
}
