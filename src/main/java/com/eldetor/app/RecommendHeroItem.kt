/*
 * Builds the hero section of a lazy list from layout values and callbacks captured at
 * construction. It derives a font flag and a content width before handing everything to
 * RecommendHero.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class RecommendHeroItem(
    private val compact: Boolean,
    private val fontScale: Float,
    private val boxWithConstraints: BoxWithConstraintsScope,
    private val horizontalPadding: Float,
    private val heroBenefitGoldForPreview: Int?,
    private val onOpenMine: () -> Unit,
    private val onOpenSocial: () -> Unit
) {
    @Composable
    fun LazyItemScope.Item() {
        // A font scale of 1.20 or more counts as oversized. The width is the constraint maximum
        // minus padding on both sides, so 360dp with a padding of 16 gives 328dp.
        RecommendHero(
            compact = compact,
            oversizedFont = fontScale >= 1.20f,
            contentWidth = boxWithConstraints.maxWidth - (horizontalPadding * 2).dp,
            heroBenefitGoldForPreview = heroBenefitGoldForPreview,
            onOpenMine = onOpenMine,
            onOpenSocial = onOpenSocial
        )
    }
}
