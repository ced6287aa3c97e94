/*
 * Returns null as the key for any value passed in.
 */
package com.eldetor.app

internal object ReplicaAccountNullKey : (Any) -> Nothing? {
    override fun invoke(it: Any) = null
}
