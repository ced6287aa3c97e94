/*
 * Draws a horizontally scrolling row of filter pills: a fixed first pill for no category, then one
 * pill for each category in the loaded home data. The selection lives in the shared
 * activeCategoryId state, and each click overwrites it.
 */
package com.eldetor.app

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eldetor.app.data.DramaHomeResponse

internal class TheaterCategoryRow(
  private val activeCategoryId: MutableState<Long?>,
  private val home: MutableState<DramaHomeResponse?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // 分类筛选
        Row(
          modifier = Modifier.horizontalScroll(rememberScrollState()),
          horizontalArrangement = Arrangement.spacedBy(10.dp),
          verticalAlignment = Alignment.Top
        ) {
          // This pill is selected exactly when activeCategoryId is null, so null stands for no
          // category filter.
          Pill(
            label = "全部",
            selected = activeCategoryId.value == null,
            onClick = {
              activeCategoryId.value = null
            }
          )
          // Home must already be loaded, because the !! throws while it is still null. A click
          // only sets the id; nothing here reloads data.
          home.value!!.categories.forEach { c ->
            Pill(
              label = c.name,
              selected = activeCategoryId.value == c.id,
              onClick = {
                activeCategoryId.value = c.id
              }
            )
          }
        }
    }

}
