/*
 * Returns null for any item, giving all items one shared content type.
 */
package com.eldetor.app

private object NullContentTypeSecond : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? =
        null
}
