/*
 * Describes one revealed capsule: kind, amount, code, optional prior amount and restore flag.
 */
package com.eldetor.app

internal data class CashAssistCapsuleReveal(
    val id: Long,
    val kind: CashAssistCapsuleRevealKind,
    val amount: Double,
    val capsuleCode: String = "",
    val previousAmount: Double? = null,
    val restored: Boolean = false
)
