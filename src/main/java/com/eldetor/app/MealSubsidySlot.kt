/*
 * Holds one meal-subsidy slot's id, title, start and end minutes, and display text.
 */
package com.eldetor.app

internal data class MealSubsidySlot(
    val id: String,
    val title: String,
    val startMinute: Int,
    val endMinute: Int,
    val timeRange: String
)
