/*
 * Adapts an item-based key function to an index-based one over the given list.
 */
package com.eldetor.app

import com.eldetor.app.data.IncomeRecordItem

class IncomeRecordsKey(val key: (Any) -> Any, val items: List<IncomeRecordItem>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
