/*
 * Enumerates the two capsule pools, target and assist, as distinct kinds.
 */
package com.eldetor.app

internal enum class CashAssistCapsulePoolKind {
    Target,
    Assist
}
