/*
 * Pairs a numeric category id with its name, defaulting to zero and empty.
 */
package com.eldetor.app.data

data class DramaCategoryItem(
    val id: Long = 0,
    val name: String = ""
)
