package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

/* ========== MemoryDateDescendingSecondComparator ========== */

internal class MemoryDateDescendingSecondComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        // Same newest-first order on date; a null date sorts after every non-null one.
        return compareValues((b as Memory).date, (a as Memory).date)
    }
}
