/*
 * Chest progress state: target, gold reward, status flags; claiming defaults false.
 */
package com.eldetor.app

data class ActivityChestUiState(
    val target: Int,
    val rewardGold: Long,
    val reached: Boolean,
    val claimed: Boolean,
    val canClaim: Boolean,
    val claiming: Boolean = false
)
