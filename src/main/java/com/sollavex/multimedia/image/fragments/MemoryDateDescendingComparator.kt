/*
 * Sorts Memory objects by date in descending order, largest first, by comparing b's date against
 * a's.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

internal class MemoryDateDescendingComparator : Comparator<Memory> {
    override fun compare(a: Memory, b: Memory): Int {
        return compareValues(b.date, a.date)
    }
}
