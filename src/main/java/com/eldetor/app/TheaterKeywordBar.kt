/*
 * Draws one row with a refresh button and a read-only label showing the current keyword; this bar
 * never changes the keyword. The button hands all five shared states to loadHome, the same call
 * the error retry makes.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.eldetor.app.data.DramaHomeResponse

internal class TheaterKeywordBar(
  private val loading: MutableState<Boolean>,
  private val error: MutableState<String?>,
  private val activeCategoryId: MutableState<Long?>,
  private val keyword: MutableState<String>,
  private val home: MutableState<DramaHomeResponse?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically
        ) {
          // The states go in as holders rather than values, so loadHome sees whatever category and
          // keyword are set when the button is pressed.
          Button(
            onClick = {
              loadHome(loading, error, activeCategoryId, keyword, home)
            },
            colors = ButtonDefaults.buttonColors(containerColor = Orange)
          ) {
            Text("刷新")
          }
          // A fixed 10dp gap separates the button from the label, the same spacing the category
          // row uses between pills.
          Spacer(Modifier.width(10.dp))
          // One line with an ellipsis stops a long keyword from wrapping the row.
          Text(
            text = "关键词：${keyword.value}",
            color = Color.Gray,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
          )
        }    }

}
