/*
 * Returns the given integer unchanged, with no scaling or sign change.
 */
package com.eldetor.app

internal object CashAssistRulesPanelExitOffset : (Int) -> Int {
    override fun invoke(index: Int): Int = index
}
