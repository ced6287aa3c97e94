/*
 * Task reward claim for a scene, carrying the ad transaction ID and completion flag.
 */
package com.eldetor.app.data

data class TaskRewardRequest(
    val userId: Long,
    val scene: String,
    val adTransId: String,
    val adCompleted: Boolean,
    val mealSlot: String = "",
)
