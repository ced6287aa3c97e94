/*
 * Maps an index to the content type computed for the withdrawal record at that position.
 */
package com.eldetor.app

import com.eldetor.app.data.WithdrawalRecordItem

internal class WithdrawalContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<WithdrawalRecordItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
