/*
 * Supplies each feedback item's id as its lazy-list key.
 */
package com.eldetor.app

import com.eldetor.app.data.FeedbackItem

internal object FeedbackItemKeySelector : (FeedbackItem) -> Any {
    override fun invoke(item: FeedbackItem): Any = item.id
}
