/*
 * Wraps one quiz answer choice as a no-argument function object. The constructor captures the
 * option index plus the quiz state holders and callbacks, and invoking it passes them all to
 * claimQuizReward. The MutableState and MutableIntState holders are shared with the caller, so any
 * change made through them is seen by the composables that read them.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * QuizOptionClickAction：实现 `invoke`，并通过 `claimQuizReward` 处理所选选项。
 */
internal class QuizOptionClickAction(
    private val optionIndex: Int,
    private val current: QuizQuestion,
    private val toast: (String) -> Unit,
    private val claiming: MutableState<Boolean>,
    private val streak: MutableIntState,
    private val questions: List<QuizQuestion>,
    private val answered: MutableIntState,
    private val index: MutableIntState,
    private val onGoldChanged: (Long) -> Unit,
    private val flashReward: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Arguments are passed by name, so their order here need not match the constructor's.
        claimQuizReward(
            current = current,
            toast = toast,
            claiming = claiming,
            streak = streak,
            questions = questions,
            answered = answered,
            index = index,
            onGoldChanged = onGoldChanged,
            flashReward = flashReward,
            optionIndex = optionIndex
        )
    }
}
