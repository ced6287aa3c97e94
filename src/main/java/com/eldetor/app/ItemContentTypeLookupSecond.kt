/*
 * Resolves a lazy list index to whatever content type its item's function returns.
 */
package com.eldetor.app

private class ItemContentTypeLookupSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items.get(index))
}
