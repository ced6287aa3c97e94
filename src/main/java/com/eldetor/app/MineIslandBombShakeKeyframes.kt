/*
 * Builds a 520 ms shake curve whose offsets go -14, 14, -10, 10 and -5, then end at 0, so each
 * swing is smaller until it comes to rest.
 */
package com.eldetor.app

import androidx.compose.animation.core.KeyframesSpec

internal object MineIslandBombShakeKeyframes : (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    override fun invoke(keyframes: KeyframesSpec.KeyframesSpecConfig<Float>) {
        keyframes.apply {
            durationMillis = 520
            (-14f) at 70
            14f at 140
            (-10f) at 220
            10f at 300
            (-5f) at 390
            0f at 520
        }
    }
}
