/*
 * Returns null as the content type for every meal slot.
 */
package com.eldetor.app

internal object MealSlotsNullContentType : (MealSubsidySlot) -> Any? {
    override fun invoke(slot: MealSubsidySlot): Any? = null
}
