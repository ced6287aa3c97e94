package com.eldetor.app

internal object CashAssistOwnerExperienceIndex12 : (Int) -> Int {
    /**
     * Returns its argument as is, so 0 maps to 0.
     */
    override fun invoke(index: Int): Int = index
}
