/*
 * Carries the gold balance that the wallet endpoint returns for one user.
 */
package com.eldetor.app.data

data class RedpacketMineWalletBalance(
    val userId: Long,
    val goldBalance: Long
)
