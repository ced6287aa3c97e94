/*
 * Renders the feedback entry card as one item of a lazy list: a title, a hint, a horizontal row of
 * category choices, a multi-line content field with a counter, a contact field and a submit
 * button. Every input reads from and writes to a MutableState passed in by the caller, so the form
 * keeps no state of its own and the values outlive recomposition of this item. Submitting hands
 * the same states, plus the records state and its loading flag, to SubmitFeedbackAction.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.eldetor.app.data.FeedbackItem

/**
 * The caller owns all of these states, and they are shared with the actions built below.
 */
internal class FeedbackFormItem(
    private val toast: (String) -> Unit,
    private val categories: List<String>,
    private val selectedCategory: MutableState<String>,
    private val content: MutableState<String>,
    private val contact: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val loadingRecords: MutableState<Boolean>,
    private val records: MutableState<List<FeedbackItem>>
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp).clip(RoundedCornerShape(8.dp)).background(Color.White).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("遇到了什么问题？", color = Color(0xFF222222), fontSize = 19.sp, fontWeight = FontWeight.Black)
            Text("选择问题类型并尽量写清发生时间、功能和提示内容", modifier = Modifier.padding(top = 5.dp), color = Color(0xFF888888), fontSize = 12.sp)
            // CategoryItemsBuilder produces the row's LazyListScope content, and it gets
            // selectedCategory so that it can both show and change the choice.
            LazyRow(modifier = Modifier.padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), content = CategoryItemsBuilder(categories, selectedCategory))
            // Input handlers are remembered with no key, so each one stays bound to the state
            // object seen at the item's first composition.
            OutlinedTextField(value = content.value, onValueChange = remember { ContentInputHandler(content) }, placeholder = feedbackContentPlaceholder(), label = feedbackContentLabel(), modifier = Modifier.fillMaxWidth().padding(top = 14.dp), supportingText = { ContentCounter(content)() }, minLines = 5)
            OutlinedTextField(value = contact.value, onValueChange = remember { ContactInputHandler(contact) }, placeholder = feedbackContactPlaceholder(), label = feedbackContactLabel(), singleLine = true, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
            // The action is rebuilt only when the toast lambda changes identity, and the other
            // states stay captured from when it was built.
            Button(
                onClick = remember(toast) { SubmitFeedbackAction(toast, content, loading, selectedCategory, contact, loadingRecords, records) },
                modifier = Modifier.fillMaxWidth().height(50.dp).padding(top = 10.dp),
                enabled = !loading.value,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF5634))
            ) {
                // The label builder returns a function of the button's RowScope, and passing this
                // emits the label inside the button.
                FeedbackSubmitButtonLabel(loading)(this)
            }
        }
    }
}
