/*
 * Returns a lazy list content lambda that adds one header item wired to onBack.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyListScope

fun cashAssistHeaderItem(onBack: () -> Unit): LazyListScope.() -> Unit = {
    item {
        CashAssistHeader(onBack = onBack)
    }
}
