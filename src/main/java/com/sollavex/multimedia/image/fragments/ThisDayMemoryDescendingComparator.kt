package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

/* ==================== ThisDayMemoryDescendingComparator ==================== */

internal class ThisDayMemoryDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        // Arguments are swapped (b before a), so newer dates sort first; null dates sort last.
        return compareValues((b as Memory).date, (a as Memory).date)
    }
}
