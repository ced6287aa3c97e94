/*
 * Returns null as the content type for every feedback item.
 */
package com.eldetor.app

import com.eldetor.app.data.FeedbackItem

internal object FeedbackItemsNullContentType : (FeedbackItem) -> Any? {
    override fun invoke(item: FeedbackItem): Any? = null
}
