/*
 * Names the cell index to open; the claim token may be omitted.
 */
package com.eldetor.app.data

data class MineIslandOpenRequest(
    val cellIndex: Int,
    val claimToken: String = "",
)
