package com.eldetor.app.data

// 助力流水数据类
data class CashAssistContributionItem(
    val contributorUserId: Long = 0,
    val nickname: String = "",
    val avatarId: Int = 1,
    val type: String = "",
    val amount: Double = 0.0,
    val status: String = "accepted",
    val statusText: String = "已计入",
    val detail: String = "",
    val time: String = ""
)
