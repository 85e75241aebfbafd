package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

/* ==================== MemoryDateDescendingComparator ==================== */

internal class MemoryDateDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        // Reversed operands give newest-first order; compareValues puts a null date last here.
        return compareValues((b as Memory).date, (a as Memory).date)
    }
}
