package com.eldetor.app

/**
 * Ignores its argument and always returns null, giving every item a null key.
 */
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(dummy: Any?) = null
}
