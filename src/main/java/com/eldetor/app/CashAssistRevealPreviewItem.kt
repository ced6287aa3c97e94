/*
 * Renders the owner experience composable as a lazy-list preview at the stage given to the
 * constructor. Fixed amounts replace the sample data's, a preview receipt supplies the reveal, and
 * every callback does nothing.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Preview figures are consistent: 4.22 + 0.78 = 5.00, and 4.22 / 5.00 = 84.4%. Only the reveal
 * argument drives the capsule.
 */
internal class CashAssistRevealPreviewItem(
    private val stage: CashAssistRevealStage
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only the stage differs between instances; all other inputs are fixed.
        CashAssistOwnerExperience(
            data = previewCashAssistData().copy(
                currentAmount = 4.22,
                remainingAmount = 0.78,
                amountProgress = 84.4
            ),
            thumb = false,
            reveal = CashAssistRevealReceipt(capsuleCode = "preview-capsule", amount = 0.02).reveal(false, 4.2),
            onDraw = {},
            onOpen = {},
            onCancel = {},
            onDismiss = {},
            revealStage = stage
        )
    }
}
