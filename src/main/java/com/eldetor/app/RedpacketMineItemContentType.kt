package com.eldetor.app

class RedpacketMineItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    // Items carry no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws IndexOutOfBoundsException here instead of returning null.
        items[index]
        return null
    }
}
