/*
 * Turns a per-record content-type function into an index lookup over items; an out-of-range index
 * throws.
 */
package com.eldetor.app

import com.eldetor.app.data.WithdrawalRecordItem

internal class ContentTypeAt(
    private val contentType: (WithdrawalRecordItem) -> Any?,
    private val items: List<WithdrawalRecordItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
