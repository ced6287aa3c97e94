/*
 * Wraps a single capsule code; unlike the history item, it has no default value.
 */
package com.eldetor.app.data

data class CashAssistCapsuleOpenRequest(val capsuleCode: String)
