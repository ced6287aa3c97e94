/*
 * Negates the input, so 120 becomes -120 and -30 becomes 30.
 */
package com.eldetor.app

internal object CashAssistTasksPanelEnterOffset : (Int) -> Int {
    override fun invoke(it: Int): Int = -it
}
