/*
 * Supplies the services-and-agreements section heading as a singleton composable that passes its
 * fixed title text to SettingsSectionTitle.
 */
package com.eldetor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlin.jvm.internal.Lambda

internal object ServiceAgreementsSectionTitle : Lambda<Unit>(3) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        SettingsSectionTitle("服务与协议")
    }
}
