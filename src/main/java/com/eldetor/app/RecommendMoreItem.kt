package com.eldetor.app

import androidx.compose.ui.graphics.Color

/**
 * Equality includes onClick, so items with distinct lambda instances compare unequal.
 */
private data class RecommendMoreItem(
    val title: String,
    val subtitle: String,
    val action: String,
    val imageRes: Int,
    val colors: List<Color>,
    val titleColor: Color,
    val description: String,
    val onClick: () -> Unit
)
