/*
 * Orders Memory objects from largest to smallest date; two memories with equal dates compare as
 * zero.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

internal class ThisDayMemoryDescendingComparator : Comparator<Memory> {
    override fun compare(a: Memory, b: Memory): Int {
        return compareValues(b.date, a.date)
    }
}
