package com.eldetor.app

/**
 * One menu row; internal, so the Mine screen in another file can build the rows.
 */
internal data class ProfileMenuSpec(
    val iconText: String,
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit,
)
