/*
 * Turns a per-item key function into the index-based form.
 */
package com.eldetor.app

// Maps a lazy list index to the key of the item at that index.
private class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * An out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any =
        key.invoke(items.get(index))
}
