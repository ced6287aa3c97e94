/*
 * A singleton function returning a RedpacketMessageItem's id, widened to type Any.
 */
package com.eldetor.app

import com.eldetor.app.data.RedpacketMessageItem

internal object RedpacketItemIdSelector : (RedpacketMessageItem) -> Any {
    override fun invoke(item: RedpacketMessageItem) = item.id
}
