/*
 * Singleton function object that ignores its argument and always returns null.
 */
package com.eldetor.app

object DefaultItemLambda : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        return null
    }
}
