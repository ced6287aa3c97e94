/*
 * Why a scene is cooling down; it is carried into start decisions and button state.
 */
package com.eldetor.app.ads

enum class RewardAdCooldownReason {
    PREPARING,
    LOAD_FAILED
}
