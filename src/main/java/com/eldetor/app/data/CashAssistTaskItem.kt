/*
 * Holds one task's progress, flags and reward; because every field has a default, a bare
 * constructor gives an available, incomplete, unclaimed task that needs one step and has reward
 * type none.
 */
package com.eldetor.app.data

/**
 * The class keeps no link between current, required and completed, so callers must keep them
 * consistent.
 */
data class CashAssistTaskItem(
    val key: String = "",
    val title: String = "",
    val description: String = "",
    val current: Int = 0,
    val required: Int = 1,
    val completed: Boolean = false,
    val claimed: Boolean = false,
    val available: Boolean = true,
    val rewardAmount: Double = 0.0,
    val rewardType: String = "none",
    val actionText: String = "去完成"
)
