/*
 * Maps a lazy-list index to an item key by passing the item at that index to keyFor.
 */
package com.eldetor.app

import com.eldetor.app.data.TeamWalletLedgerItem

class TeamWalletLedgerKeyAt(
    private val keyFor: (TeamWalletLedgerItem?) -> Any,
    private val list: List<TeamWalletLedgerItem?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = list[index]
        return keyFor(item)
    }
}
