/*
 * Item function that ignores its argument and always returns null.
 */
package com.eldetor.app

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
