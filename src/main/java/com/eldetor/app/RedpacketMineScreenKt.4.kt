package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Bottom sheet that collects the total, recipient count and mine digit of a red packet.
@Composable
fun MineCreateBottomSheet(
    totalInput: String,
    customTotal: Boolean,
    countInput: String,
    digitInput: String,
    values: RedpacketMineCreateFormValues?,
    inputError: String?,
    canConfirm: Boolean,
    onClose: () -> Unit,
    onQuick: (Int) -> Unit,
    onCustom: () -> Unit,
    onTotalChange: (String) -> Unit,
    onCountChange: (String) -> Unit,
    onDigitChange: (String) -> Unit,
    onConfirm: () -> Unit
) {
    // Remembered so the same requester stays attached to the amount field across recompositions.
    val amountFocus = remember { FocusRequester() }
    val editAmount = remember { mutableStateOf(false) }
    // Focus the amount field once custom entry is chosen.
    LaunchedEffect(editAmount.value) {
        // LaunchedEffect runs after composition, so the field already has its focusRequester
        // attached.
        if (editAmount.value) amountFocus.requestFocus()
    }

    // Swiping down or tapping outside calls onClose, the same callback as the × text.
    ModalBottomSheet(
        onDismissRequest = onClose,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = Color.White,
        contentColor = MineInk,
        dragHandle = null
    ) {
        // imePadding with verticalScroll keeps the inputs and confirm button reachable above the
        // soft keyboard.
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "发红包",
                    modifier = Modifier.weight(1f),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "×",
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clickable(onClick = onClose),
                    color = MineInk,
                    fontSize = 25.sp
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp)
                    .background(Color(0xFFFFF3F2), RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text("红包金额  ", color = MineInk, fontSize = 11.sp)
                // The field is editable only when customTotal is set, so quick-pick amounts cannot
                // be typed over.
                BasicTextField(
                    value = totalInput,
                    onValueChange = onTotalChange,
                    modifier = Modifier
                        .width(62.dp)
                        .focusRequester(amountFocus),
                    enabled = customTotal,
                    textStyle = TextStyle(
                        color = Color(0xFFE33C30),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    cursorBrush = SolidColor(Color(0xFFE33C30)),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.Center) {
                            // innerTextField must be invoked, or the text and cursor are not
                            // drawn.
                            innerTextField()
                        }
                    }
                )
                Text("金币", color = Color(0xFFE33C30), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(6.dp))
            // Null when the input is empty, not a plain integer, or outside the Long range;
            // MineAmountChoices gets null then.
            val totalGold = totalInput.toLongOrNull()
            MineAmountChoices(
                totalGold,
                customTotal,
                { amount ->
                    editAmount.value = false
                    onQuick(amount)
                },
                {
                    // Focus is only requested when this flips the LaunchedEffect key from false to
                    // true; a second custom tap while it is already true does not refocus.
                    editAmount.value = true
                    onCustom()
                }
            )
            Spacer(modifier = Modifier.height(7.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE7EFF6))
            ) {}
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The "2—10" and "0—9" hints are display text only; the raw input goes to the
                // callbacks unchecked here.
                MineCompactNumber(
                    countInput,
                    onCountChange,
                    "领取人数",
                    "2—10",
                    Modifier.weight(1f)
                )
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(40.dp)
                        .background(Color(0xFFE7EFF6))
                )
                MineCompactNumber(
                    digitInput,
                    onDigitChange,
                    "雷号",
                    "0—9",
                    Modifier.weight(1f)
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE7EFF6))
            ) {}
            // Payout is 195% of the validated total, e.g. 100 gives 195; with an integer total the
            // division truncates, so 33 gives 6435 / 100 = 64. It is null, shown as "—", until the
            // form values parse.
            val payout = values?.let { it.totalGold * 195 / 100 }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    "◉  中雷赔付 ${payout?.let { "$it 金币" } ?: "—"}",
                    modifier = Modifier.weight(1f),
                    color = MineInk,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(22.dp)
                        .background(Color(0xFFE7EFF6))
                )
                // Static notice; no refund timer runs in this sheet.
                Text("◷  2小时未领自动退回", modifier = Modifier.padding(start = 8.dp), color = MineInk, fontSize = 11.sp)
            }
            // Errors come from the caller; the sheet shows the message only when one is set.
            if (inputError != null) {
                Text(
                    inputError,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Both conditions must hold: values must be non-null (the parsed form) and the
            // caller's canConfirm must be true; either alone leaves the button disabled.
            Button(
                onClick = onConfirm,
                enabled = values != null && canConfirm,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
                shape = RoundedCornerShape(9.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE33C30))
            ) {
                Text("确认")
            }
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
