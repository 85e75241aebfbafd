/*
 * Comparator that orders memories so that those with later dates come first.
 */
package com.sollavex.multimedia.image.fragments

import com.sollavex.multimedia.image.entities.Memory

import java.util.Comparator

import kotlin.comparisons.compareValues

// Sort by date descending
private class SortByDescending : Comparator<Memory> {
    /**
     * Passing rhs before lhs reverses the natural order, so a later date sorts ahead of an earlier
     * one.
     */
    override fun compare(lhs: Memory, rhs: Memory) = compareValues(rhs.date, lhs.date)

}
