/*
 * Adds two preview items to a lazy list: the target pool first, then the assist pool.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyListScope

internal object CashAssistTargetPoolPreviewContent {
    operator fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { CashAssistCapsulePoolPreview(CashAssistCapsulePoolKind.Target) }
        lazyColumn.item { CashAssistCapsulePoolPreview(CashAssistCapsulePoolKind.Assist) }
    }
}
