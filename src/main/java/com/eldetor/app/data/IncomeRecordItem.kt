/*
 * One income or asset record; amount is kept as a String defaulting to "0" rather than a number.
 */
package com.eldetor.app.data

data class IncomeRecordItem(
    val id: Long = 0,
    val assetType: String = "",
    val direction: String = "",
    val scene: String = "",
    val amount: String = "0",
    val description: String = "",
    val createTime: String = ""
)
