/*
 * Maps a list index to the key of that meal slot.
 */
package com.eldetor.app

internal class MealSlotsKeyAt(
    private val key: (MealSubsidySlot) -> Any,
    private val items: List<MealSubsidySlot>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
