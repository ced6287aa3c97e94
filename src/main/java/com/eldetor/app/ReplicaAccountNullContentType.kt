/*
 * Returns null as the content type for any value passed in.
 */
package com.eldetor.app

internal object ReplicaAccountNullContentType : (Any) -> Nothing? {
    override fun invoke(it: Any) = null
}
