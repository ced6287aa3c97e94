/*
 * Content-type function that ignores its item and always returns null.
 */
package com.eldetor.app

internal object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
