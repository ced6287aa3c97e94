/*
 * Bundles a total gold amount, a packet count and a mine digit.
 */
package com.eldetor.app

data class RedpacketMineCreateFormValues(
    val totalGold: Long,
    val packetCount: Int,
    val mineDigit: Int
)
