/*
 * Maps a lazy list index to the content type computed for the item at that index.
 */
package com.eldetor.app

import com.eldetor.app.data.RedpacketMessageItem

internal class RedpacketItemContentType(
    private val contentType: (RedpacketMessageItem) -> Any?,
    private val items: List<RedpacketMessageItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
