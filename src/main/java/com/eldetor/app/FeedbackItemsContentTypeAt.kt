/*
 * Resolves a feedback item's content type by list index through the wrapped selector.
 */
package com.eldetor.app

import com.eldetor.app.data.FeedbackItem

internal class FeedbackItemsContentTypeAt(
    private val contentType: (FeedbackItem) -> Any?,
    private val items: List<FeedbackItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
