/*
 * Adapts an item-based content-type function to an index-based one over the given list.
 */
package com.eldetor.app

import com.eldetor.app.data.IncomeRecordItem

class IncomeRecordsContentType(val contentType: (Any) -> Any?, val items: List<IncomeRecordItem>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
