/*
 * Positions a dropped item by offset, rotation and scale, with vertical scale defaulting to 1.
 */
package com.eldetor.app

internal data class CashAssistDropPose(
    val x: Float,
    val y: Float,
    val rotation: Float,
    val scale: Float,
    val verticalScale: Float = 1f
)
