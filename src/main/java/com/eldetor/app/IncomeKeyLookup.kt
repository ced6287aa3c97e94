/*
 * Maps an index to the key of the income record at that position.
 */
package com.eldetor.app

import com.eldetor.app.data.IncomeRecordItem

internal class IncomeKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<IncomeRecordItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
