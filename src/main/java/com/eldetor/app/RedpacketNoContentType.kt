/*
 * Gives every item a null content type, whatever the item is.
 */
package com.eldetor.app

internal object RedpacketNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
