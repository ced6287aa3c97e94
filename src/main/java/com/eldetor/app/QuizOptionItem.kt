/*
 * Renders one answer option of a quiz question as a clickable row inside a lazy list, with a
 * colored letter badge followed by the option text. The class holds the quiz state and callbacks
 * once. Each call for index i draws that option, and a tap on it builds a QuizOptionClickAction
 * carrying i and runs it.
 */
package com.eldetor.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 问题选项卡片。领取中时不可点击。
 */
internal class QuizOptionItem(
    private val answerColors: List<Color>,
    private val claiming: MutableState<Boolean>,
    private val current: QuizQuestion,
    private val toast: (String) -> Unit,
    private val streak: MutableIntState,
    private val questions: List<QuizQuestion>,
    private val answered: MutableIntState,
    private val index: MutableIntState,
    private val onGoldChanged: (Long) -> Unit,
    private val flashReward: MutableState<Boolean>
) {
    /**
     * An extension on LazyItemScope, so it can only be called from an item block of a lazy list; i
     * must be a valid index into current.options, or the text lookup fails.
     */
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // The letter comes from char arithmetic: i = 0 gives "A" and i = 2 gives "C".
        val letter = ('A' + i).toString()
        // Colors cycle when there are more options than colors: with 4 colors, i = 4 reuses the
        // first one. An empty answerColors list makes the modulo divide by zero.
        val color = answerColors[i % answerColors.size]
        // One color is used for both the row border and the letter badge, which ties the two to
        // the same option.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 62.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .border(1.5.dp, color, RoundedCornerShape(8.dp))
                .clickable(enabled = !claiming.value) {
                    // Clicks are disabled while claiming is true. Because claiming.value is read
                    // during composition, the row recomposes and turns clicks back on when the
                    // flag flips back. Each click builds a fresh action that captures this row's
                    // i.
                    QuizOptionClickAction(
                        optionIndex = i,
                        current = current,
                        toast = toast,
                        claiming = claiming,
                        streak = streak,
                        questions = questions,
                        answered = answered,
                        index = index,
                        onGoldChanged = onGoldChanged,
                        flashReward = flashReward
                    ).invoke()
                }
                .padding(horizontal = 5.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge's corners are small on the left and rounded on the right, and it is filled
            // with the option color.
            Box(
                modifier = Modifier
                    .width(52.dp)
                    .height(50.dp)
                    .clip(RoundedCornerShape(topStart = 6.dp, topEnd = 18.dp, bottomEnd = 18.dp, bottomStart = 6.dp))
                    .background(color),
                contentAlignment = Alignment.Center
            ) {
                Text(letter, color = Color.White, fontWeight = FontWeight.Black, fontSize = 22.sp)
            }
            // The text is taken from the current question at the same index that produced the
            // letter.
            Text(
                text = current.options[i],
                modifier = Modifier.padding(start = 16.dp),
                color = Color(0xFF24282E),
                fontWeight = FontWeight.Medium,
                fontSize = 18.sp
            )
        }
    }
}
