/*
 * Orders triples of numbers by folding each one into a single integer key and then comparing the
 * keys.
 */
package com.sollavex.multimedia.image.fragments

internal class BurstDateKeyComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        @Suppress("UNCHECKED_CAST")
        val aArr = a as Triple<Any?, Any?, Any?>
        // Example: (2023, 5, 17) folds to 20230517. The key order matches field-by-field order
        // only while the second and third values stay within 0..99.
        val aKey = (aArr.first as Number).toInt() * 10000 + (aArr.second as Number).toInt() * 100 + (aArr.third as Number).toInt()
        @Suppress("UNCHECKED_CAST")
        val bArr = b as Triple<Any?, Any?, Any?>
        val bKey = (bArr.first as Number).toInt() * 10000 + (bArr.second as Number).toInt() * 100 + (bArr.third as Number).toInt()
        return compareValues(aKey, bKey)
    }
}
