package com.eldetor.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The MineCompactNumber composable: a compact numeric input row with a label,
// a hint and a trailing arrow.

@Composable
private fun MineCompactNumber(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    hint: String,
    modifier: Modifier = Modifier
) {
    // Remembered so the requester attached to the text field is the same one the box's click
    // handler uses across recompositions; a fresh instance each time would not be attached when
    // requestFocus runs.
    val focusRequester = androidx.compose.runtime.remember { androidx.compose.ui.focus.FocusRequester() }
    // A tap anywhere in the 53dp row focuses the field, not only on the text line itself.
    Box(
        modifier
            .height(53.dp)
            .clickable { focusRequester.requestFocus() },
        contentAlignment = Alignment.TopStart
    ) {
        // The end padding keeps the centred label and input clear of the trailing arrow.
        Column(Modifier.align(Alignment.Center).fillMaxWidth().padding(end = 14.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(label, color = MineInk, fontSize = 11.sp)
            // Edits go to onChange unchanged; the caller owns any parsing of the string.
            BasicTextField(
                value = value,
                onValueChange = onChange,
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                textStyle = TextStyle(color = MineInk, fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                cursorBrush = androidx.compose.ui.graphics.SolidColor(MineInk),
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.Center) {
                        // The hint shows only while value is empty and is drawn beneath the inner
                        // field, so the cursor stays on top.
                        if (value.isEmpty()) Text(hint, color = Color(0xFF8296A7), fontSize = 12.sp)
                        inner()
                    }
                }
            )
        }
        Text("›", color = MineInk, fontSize = 22.sp, modifier = Modifier.align(Alignment.CenterEnd).padding(end = 5.dp))
    }
}
