package com.eldetor.app

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * One ball's position and size in Dp, plus animation phase and speed.
 */
private data class CapsuleBallSpec(
    val x: Dp,
    val y: Dp,
    val size: Dp,
    val color: Color,
    val phase: Float,
    val speed: Float
)
