/*
 * Distinguishes whether a revealed capsule is of the target or assist kind.
 */
package com.eldetor.app

internal enum class CashAssistCapsuleRevealKind {
    Target,
    Assist
}
