/*
 * Answers whether a total is strictly greater than the fixed target count.
 */
package com.eldetor.app

internal class DetailCountExceeds(private val target: Int) {
    suspend operator fun invoke(total: Int): Boolean = total > target
}
