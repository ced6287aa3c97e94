/*
 * One group message; its text, title, status, packet type and reward are nullable and default to
 * null.
 */
package com.eldetor.app.data

data class RedpacketMessageItem(
    val id: Long = 0,
    val type: String = "",
    val nickname: String = "",
    val avatarColor: String = "",
    val text: String? = null,
    val title: String? = null,
    val status: String? = null,
    val packetType: String? = null,
    val received: Boolean = false,
    val rewardGold: Long? = null,
)
