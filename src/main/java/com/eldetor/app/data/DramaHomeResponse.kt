/*
 * Bundles the category list and drama summary list, each defaulting to an empty list.
 */
package com.eldetor.app.data

data class DramaHomeResponse(
    val categories: List<DramaCategoryItem> = emptyList(),
    val dramas: List<DramaSummaryItem> = emptyList()
)
