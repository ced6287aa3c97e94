/*
 * Keys red-packet list items by message id and adapts that to index-based key lookups.
 */
package com.eldetor.app

import com.eldetor.app.data.RedpacketMessageItem

/** 红包消息列表的 key。 */
internal val RedpacketItemKey: (RedpacketMessageItem) -> Any = { it.id }

internal class RedpacketItemKeyAt(
    private val key: (RedpacketMessageItem) -> Any,
    private val items: List<RedpacketMessageItem>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
