/*
 * Maps an index to the key computed for the withdrawal record at that position.
 */
package com.eldetor.app

import com.eldetor.app.data.WithdrawalRecordItem

internal class WithdrawalKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<WithdrawalRecordItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
