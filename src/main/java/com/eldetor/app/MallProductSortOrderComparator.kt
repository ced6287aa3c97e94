/*
 * Orders products ascending by sortOrder via compareValues, which places a null before any
 * non-null value.
 */
package com.eldetor.app

import com.eldetor.app.data.MallProductItem
import kotlin.comparisons.compareValues

internal object MallProductSortOrderComparator : Comparator<MallProductItem> {
    override fun compare(a: MallProductItem, b: MallProductItem): Int {
        return compareValues(a.sortOrder, b.sortOrder)
    }
}
