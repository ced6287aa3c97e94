package com.eldetor.app

/**
 * Returns null for any item, so no key is ever supplied.
 */
object TeamWalletLedgerNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
