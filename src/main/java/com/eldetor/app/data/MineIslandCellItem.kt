/*
 * Describes one island cell's index, open state, type and gold reward.
 */
package com.eldetor.app.data

data class MineIslandCellItem(
    val index: Int = 0,
    val opened: Boolean = false,
    val type: String = "closed",
    val rewardGold: Long = 0,
)
