/*
 * Turns a per-record key function into an index lookup over items; out-of-range indexes throw.
 */
package com.eldetor.app

import com.eldetor.app.data.WithdrawalRecordItem

internal class ItemKeyAt(
    private val key: (WithdrawalRecordItem) -> Any,
    private val items: List<WithdrawalRecordItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
