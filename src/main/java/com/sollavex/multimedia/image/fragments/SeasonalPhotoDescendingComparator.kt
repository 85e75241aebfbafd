package com.sollavex.multimedia.image.fragments

/* ==================== SeasonalPhotoDescendingComparator ==================== */

internal class SeasonalPhotoDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        // Operands reversed for newest-first order; null dateTaken values end up last.
        return compareValues((b as MemoriesFragment.PhotoInfo).dateTaken, (a as MemoriesFragment.PhotoInfo).dateTaken)
    }
}
