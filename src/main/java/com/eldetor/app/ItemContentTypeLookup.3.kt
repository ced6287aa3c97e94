/*
 * Lets a per-item content type function be queried by list index, and passes null items straight
 * through to it.
 */
package com.eldetor.app

// Maps a lazy list index to the content type of the item at that index.
private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items.get(index))
}
