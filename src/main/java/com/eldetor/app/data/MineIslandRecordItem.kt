/*
 * Immutable record row; every field has a default, and resultType defaults to normal.
 */
package com.eldetor.app.data

data class MineIslandRecordItem(
    val id: Long = 0,
    val nickname: String = "",
    val resultType: String = "normal",
    val rewardGold: Long = 0,
    val createTime: String = ""
)
