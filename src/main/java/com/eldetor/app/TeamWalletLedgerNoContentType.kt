package com.eldetor.app

/**
 * Returns null for any item, so no content type is ever supplied.
 */
object TeamWalletLedgerNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
