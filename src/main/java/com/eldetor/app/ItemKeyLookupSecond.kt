/*
 * Resolves a lazy list index to its item's key; out-of-range indexes throw.
 */
package com.eldetor.app

private class ItemKeyLookupSecond(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items.get(index))
}
