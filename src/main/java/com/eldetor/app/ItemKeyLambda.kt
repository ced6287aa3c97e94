/*
 * Turns an item-based key function into an index-based one by returning key applied to
 * items[index], typed as non-null.
 */
package com.eldetor.app

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
