package com.eldetor.app

private object CashAssistOwnerExperienceIndex9 : (Int) -> Int {
    /**
     * Identity function over Int; the output always equals the input.
     */
    override fun invoke(index: Int): Int = index
}
