package com.eldetor.app

/**
 * One bottom navigation tab, pairing its title with its icon kind.
 */
private data class TabItem(val title: String, val kind: BottomNavIconKind)
