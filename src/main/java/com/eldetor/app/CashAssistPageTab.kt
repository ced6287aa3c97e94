/*
 * Lists the page tabs, each carrying the title shown for it.
 */
package com.eldetor.app

enum class CashAssistPageTab(val title: String) {
    Tasks("活动任务"),
    Friends("好友助力"),
    Ledger("助力明细"),
}
