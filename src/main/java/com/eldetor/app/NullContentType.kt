/*
 * Returns null for every item, so all items share one content type.
 */
package com.eldetor.app

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? =
        null
}
