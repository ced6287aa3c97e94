/*
 * Looks up a meal slot's content type by list index via the wrapped selector.
 */
package com.eldetor.app

internal class MealSlotsContentTypeAt(
    private val contentType: (MealSubsidySlot) -> Any?,
    private val items: List<MealSubsidySlot>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
