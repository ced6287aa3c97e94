/*
 * Lays out a search field beside a gold-coin shortcut in one list row. The field reads its text
 * from keywordState and writes each edit back through KeywordChange, so whoever owns that state
 * sees every keystroke. The shortcut label only calls onGoRedpacket and never touches the keyword.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class TheaterSearchRow(
    private val onGoRedpacket: () -> Unit,
    private val keywordState: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = keywordState.value,
                onValueChange = remember { KeywordChange(keywordState) },
                modifier = Modifier.weight(1f),
                singleLine = true,
                shape = RoundedCornerShape(28.dp),
                placeholder = { Text(stringResource(id = R.string.search_hint)) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) }
            )
            Text(
                "领金币",
                modifier = Modifier
                    .padding(start = 10.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color.White)
                    .clickable { onGoRedpacket() }
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                color = Color(0xFFFF6D00),
                fontWeight = FontWeight.Black
            )
        }
    }
}
