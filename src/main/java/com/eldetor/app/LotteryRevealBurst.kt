/*
 * Draw lambda that paints a burst of dots around the canvas centre, sized from the canvas's
 * smaller side so it fits any size.
 */
package com.eldetor.app

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.cos
import kotlin.math.sin

// Ring of 36 dots spread around the centre of the canvas.
internal val LotteryRevealBurst: DrawScope.() -> Unit = {
    val radius = size.minDimension * 0.38f
    repeat(36) { index ->
        val angle = Math.PI * 2 * index / 36
        // Distance runs from 0.45 to 0.85 of radius, set by index modulo 5. For index 7: 7 % 5 = 2
        // gives 0.65 × radius, the dot radius is 5 + (7 % 4)·2 = 11, and the dot is white because
        // 7 % 3 ≠ 0.
        val distance = radius * (0.45f + (index % 5) * 0.10f)
        drawCircle(
            color = if (index % 3 == 0) LotteryGold else Color.White,
            radius = 5f + (index % 4) * 2f,
            center = Offset(
                x = size.width / 2f + cos(angle).toFloat() * distance,
                y = size.height / 2f + sin(angle).toFloat() * distance
            )
        )
    }
}
