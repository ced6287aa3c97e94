/*
 * Immutable status value; omitted arguments give target 30, zero reward gold and every flag false.
 */
package com.eldetor.app.data

data class ActivityChestStatus(
    val target: Int = 30,
    val rewardGold: Long = 0,
    val reached: Boolean = false,
    val claimed: Boolean = false,
    val canClaim: Boolean = false
)
