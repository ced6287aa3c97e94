package com.eldetor.app

/**
 * Icon kinds for the bottom navigation tabs.
 */
internal enum class BottomNavIconKind {
    Recommend,
    Mall,
    Activity,
    Earn,
    Mine
}
