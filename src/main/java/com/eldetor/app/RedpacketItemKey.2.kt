package com.eldetor.app

import com.eldetor.app.data.RedpacketMessageItem

/**
 * Maps a list position to the key of the item there; an index outside items throws.
 */
private class RedpacketItemKey(
    private val key: (RedpacketMessageItem) -> Any,
    private val items: List<RedpacketMessageItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
