/*
 * A click callback that writes its fixed category index into shared state, which selects that
 * category.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState

internal class MoneyGameplayCenterSelectCategory(
    private val index: Int,
    private val selectedCategory: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedCategory.intValue = index
    }
}
