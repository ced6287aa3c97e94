/*
 * Pairs a money feature's label and mark with an optional icon resource and a click action.
 */
package com.eldetor.app

internal data class MoneyFeature(
    val label: String,
    val mark: String,
    val iconRes: Int?,
    val onClick: () -> Unit
)
