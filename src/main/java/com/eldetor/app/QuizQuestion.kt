/*
 * Holds one multiple-choice question; correctIndex marks the right answer by its position in
 * options.
 */
package com.eldetor.app

internal data class QuizQuestion(
    val category: String,
    val text: String,
    val options: List<String>,
    val correctIndex: Int,
)
