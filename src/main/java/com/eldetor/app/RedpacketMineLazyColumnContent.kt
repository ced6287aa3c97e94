/*
 * Fills a lazy list with exactly one item, the result preview item.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyListScope

val redpacketMineLazyColumnContent: (LazyListScope) -> Unit = { it.item(content = redpacketMineResultPreviewItem) }
