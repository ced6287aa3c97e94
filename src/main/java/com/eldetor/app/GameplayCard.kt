/*
 * Holds the display text, optional icon, category and click action for one gameplay card.
 */
package com.eldetor.app

internal data class GameplayCard(
    val title: String,
    val subtitle: String,
    val status: String,
    val action: String,
    val mark: String,
    val iconRes: Int?,
    val category: Int,
    val onClick: () -> Unit,
)
