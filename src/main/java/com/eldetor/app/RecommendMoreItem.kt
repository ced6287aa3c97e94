package com.eldetor.app

import androidx.compose.ui.graphics.Color

/**
 * Equality includes onAction, so items with distinct lambda instances compare unequal.
 */
internal data class RecommendMoreItem(
    val badge: String,
    val title: String,
    val cta: String,
    val logoRes: Int,
    val logoGradient: List<Color>,
    val logoTint: Color,
    val toastMessage: String,
    val onAction: () -> Unit
)
