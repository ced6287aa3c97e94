package com.eldetor.app

internal object CashAssistOwnerExperienceIndex9 : (Int) -> Int {
    /**
     * Identity function over Int; the output always equals the input.
     */
    override fun invoke(index: Int): Int = index
}
