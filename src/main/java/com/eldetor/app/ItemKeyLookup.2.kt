package com.eldetor.app

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index outside 0 until items.size throws IndexOutOfBoundsException before key runs.
     */
    override fun invoke(index: Int) = key(items[index])
}
