package com.eldetor.app

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index outside 0 until items.size throws before contentType is called.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
