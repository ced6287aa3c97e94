package com.eldetor.app

/**
 * One menu row; private, so visible only inside this file.
 */
private data class ProfileMenuSpec(
    val iconText: String,
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit,
)
