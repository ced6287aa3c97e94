/*
 * Lists the ledger filters, each carrying its own display title.
 */
package com.eldetor.app

internal enum class CashAssistLedgerFilter(val title: String) {
    All("\u5168\u90e8"),
    Pending("\u5f85\u62bd"),
    Opened("\u5df2\u62bd"),
    Expired("\u5df2\u8fc7\u671f")
}
