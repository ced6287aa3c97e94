/*
 * Immutable tab title plus BottomNavIconKind, with data-class value equality.
 */
package com.eldetor.app

internal data class TabItem(val title: String, val kind: BottomNavIconKind)
