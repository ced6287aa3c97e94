/*
 * Carries one page of mall products with its paging numbers and total count.
 */
package com.eldetor.app.data

data class MallProductListResponse(
    val page: Int = 1,
    val pageSize: Int = 20,
    val total: Long = 0,
    val products: List<MallProductItem> = emptyList(),
)
