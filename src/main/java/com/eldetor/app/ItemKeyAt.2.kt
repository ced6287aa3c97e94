package com.eldetor.app

/**
 * Wraps a per-item key function as a by-index lookup. The index must lie within items.
 */
class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
