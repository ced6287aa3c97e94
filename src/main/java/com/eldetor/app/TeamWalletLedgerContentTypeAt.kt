/*
 * Maps a lazy-list index to a content type: the item at that index, possibly null, is handed to
 * typeFor.
 */
package com.eldetor.app

import com.eldetor.app.data.TeamWalletLedgerItem

class TeamWalletLedgerContentTypeAt(
    private val typeFor: (TeamWalletLedgerItem?) -> Any?,
    private val list: List<TeamWalletLedgerItem?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = list[index]
        return typeFor(item)
    }
}
