package com.sollavex.multimedia.image.fragments

/* ========== BurstDateTakenComparator ========== */

internal class BurstDateTakenComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        // Ascending by dateTaken, oldest first; a null dateTaken sorts first.
        return compareValues((a as MemoriesFragment.PhotoInfo).dateTaken, (b as MemoriesFragment.PhotoInfo).dateTaken)
    }
}
