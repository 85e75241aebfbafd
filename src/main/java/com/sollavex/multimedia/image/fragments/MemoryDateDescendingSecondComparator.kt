/*
 * Sorts Memory objects by date in descending order, with the arguments swapped so larger dates
 * come first.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

internal class MemoryDateDescendingSecondComparator : Comparator<Memory> {
    override fun compare(a: Memory, b: Memory): Int {
        return compareValues(b.date, a.date)
    }
}
