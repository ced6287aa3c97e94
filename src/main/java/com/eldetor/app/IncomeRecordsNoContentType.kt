/*
 * A content-type function that returns null for every item, so all items count as one type.
 */
package com.eldetor.app

object IncomeRecordsNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
