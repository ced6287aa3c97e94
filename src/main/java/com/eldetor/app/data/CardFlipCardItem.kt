/*
 * Describes one card by index and unit name; opened defaults to false, and digit and openedAt to
 * null.
 */
package com.eldetor.app.data

data class CardFlipCardItem(
    val cardIndex: Int = 0,
    val unitName: String = "",
    val opened: Boolean = false,
    val digit: Int? = null,
    val openedAt: String? = null
)
