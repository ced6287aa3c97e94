/*
 * Renders each category string as a rounded, clickable chip in a lazy list, with the chosen label
 * held in a shared MutableState. A click writes that chip's label into the state, and reading the
 * state during composition makes every chip whose label equals it redraw highlighted.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Implements the function type, so an instance can be passed directly wherever a lazy list expects
 * its content lambda.
 */
internal class CategoryItemsBuilder(
    private val categories: List<String>,
    private val selectedCategory: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val categories = categories
        val selectedCategory = selectedCategory
        // Items carry no key, so chips are tracked by position; if two entries share a label, both
        // show as selected because selection compares string values.
        scope.items(categories) { value ->
            val selected = value == selectedCategory.value
            // Click handler is recreated only when the category label changes
            val onSelect = remember(value) { { selectedCategory.value = value } }
            Text(
                text = value,
                color = if (selected) Color.White else Color(0xFF555555),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (selected) Color(0xFFFF5A36) else Color(0xFFF4F1EF))
                    .clickable(onClick = onSelect)
                    .padding(horizontal = 13.dp, vertical = 9.dp)
            )
        }
    }
}
