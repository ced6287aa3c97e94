/*
 * Turns an item-based key selector into an index-based one over the captured feedback list.
 */
package com.eldetor.app

import com.eldetor.app.data.FeedbackItem

internal class FeedbackItemsKeyAt(
    private val key: (FeedbackItem) -> Any,
    private val items: List<FeedbackItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
