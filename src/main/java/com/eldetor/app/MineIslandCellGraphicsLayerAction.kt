/*
 * Sets the graphics layer for one mine-island cell. Both axes scale by the current cellScale, and
 * only a cell whose type is "bomb" is shifted sideways by bombShake.
 */
package com.eldetor.app

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

import com.eldetor.app.data.MineIslandCellItem

internal class MineIslandCellGraphicsLayerAction(
    private val cell: MineIslandCellItem?,
    private val bombShake: Animatable<Float, AnimationVector1D>,
    private val cellScale: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(gl: GraphicsLayerScope) { gl.scaleX = cellScale.value; gl.scaleY = cellScale.value
                        // A null cell or any other type gets a 0 offset, so only bomb cells shake
                        // while the animation runs.
                        gl.translationX = if (cell?.type == "bomb") bombShake.value else 0f
                    }
}
