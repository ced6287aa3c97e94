/*
 * Maps an avatar number to one of 25 bundled drawable resources.
 */
package com.eldetor.app

/**
 * The id is clamped first, so 0 or any negative id yields avatar_01 and 30 yields avatar_25,
 * through the else branch.
 */
fun systemAvatarResource(avatarId: Int): Int = when (avatarId.coerceIn(1, 25)) {
    1 -> R.drawable.avatar_01
    2 -> R.drawable.avatar_02
    3 -> R.drawable.avatar_03
    4 -> R.drawable.avatar_04
    5 -> R.drawable.avatar_05
    6 -> R.drawable.avatar_06
    7 -> R.drawable.avatar_07
    8 -> R.drawable.avatar_08
    9 -> R.drawable.avatar_09
    10 -> R.drawable.avatar_10
    11 -> R.drawable.avatar_11
    12 -> R.drawable.avatar_12
    13 -> R.drawable.avatar_13
    14 -> R.drawable.avatar_14
    15 -> R.drawable.avatar_15
    16 -> R.drawable.avatar_16
    17 -> R.drawable.avatar_17
    18 -> R.drawable.avatar_18
    19 -> R.drawable.avatar_19
    20 -> R.drawable.avatar_20
    21 -> R.drawable.avatar_21
    22 -> R.drawable.avatar_22
    23 -> R.drawable.avatar_23
    24 -> R.drawable.avatar_24
    else -> R.drawable.avatar_25
}
