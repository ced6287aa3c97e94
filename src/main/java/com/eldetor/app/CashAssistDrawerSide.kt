/*
 * Names the two edges, start and end, that a drawer can occupy.
 */
package com.eldetor.app

internal enum class CashAssistDrawerSide {
    Start,
    End
}
