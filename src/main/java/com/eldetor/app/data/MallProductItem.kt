/*
 * Holds one mall product's listing data as immutable values, and every property has a default, so
 * a partially filled record still constructs with empty strings and zero amounts.
 */
package com.eldetor.app.data

data class MallProductItem(
    val productId: String = "",
    val title: String = "",
    val coverUrl: String = "",
    val priceFen: Long = 0,
    val couponPriceFen: Long = 0,
    val sales: Int = 0,
    val commissionFeeFen: Int = 0,
    val commissionRatio: Int = 0,
    val shopName: String = "",
    val productUrl: String = "",
    val productExt: String = "",
    val inStock: Boolean = true,
    val freeShipping: Boolean = false,
    val galleryUrls: List<String> = emptyList(),
    val deepLink: String = "",
    val shareLink: String = "",
    val douyinPassword: String = "",
    val badge: String = "",
    val sortOrder: Int = 100,
    val source: String = "manual",
    val subtitle: String = "",
)
