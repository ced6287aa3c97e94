package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Preview figures are consistent: 4.22 + 0.78 = 5.00, and 4.22 / 5.00 = 84.4%. pendingReveal is
 * null, so only the reveal argument drives the capsule.
 */
private class CashAssistRevealPreviewItem(
    private val stage: CashAssistRevealStage
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CashAssistOwnerExperience(
            data = previewCashAssistData().copy(
                currentAmount = 4.22,
                remainingAmount = 0.78,
                progressPercent = 84.4,
                pendingReveal = null
            ),
            thumb = false,
            reveal = reveal(
                CashAssistRevealReceipt(code = "preview-capsule", amount = 0.02),
                false,
                4.2
            ),
            onDraw = {},
            onOpen = {},
            onCancel = {},
            onDismiss = {},
            revealStage = stage
        )
    }
}
