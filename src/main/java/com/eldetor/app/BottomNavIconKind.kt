package com.eldetor.app

/**
 * Icon kinds for the bottom navigation tabs, private to this file.
 */
private enum class BottomNavIconKind {
    Recommend,
    Mall,
    Activity,
    Earn,
    Mine
}
