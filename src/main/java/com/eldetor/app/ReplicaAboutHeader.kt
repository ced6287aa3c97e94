/*
 * Supplies the lazy list's header item, the about page header with its back callback.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ReplicaAboutHeader(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = ReplicaPageHeader("关于我们", onBack)
}
