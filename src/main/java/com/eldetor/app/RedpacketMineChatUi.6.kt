package com.eldetor.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePublicIdentity
import kotlin.ranges.coerceAtLeast

/**
 * A non-positive now stands for an unknown clock, so no countdown is shown. Past expiry is clamped
 * to 00:00:00, and hours do not wrap at 24. For example, 3,725,000 ms left gives 3725 s, shown as
 * 01:02:05.
 */
fun mineCountdown(expiresAt: Long, now: Long): String = if (now <= 0) "待校时" else ((expiresAt - now).coerceAtLeast(0) / 1000).let { seconds -> "${(seconds / 3600).toString().padStart(2, '0')}:${(seconds / 60 % 60).toString().padStart(2, '0')}:${(seconds % 60).toString().padStart(2, '0')}" }

/**
 * Any unrecognised status falls back to a neutral label rather than failing.
 */
fun mineStatusLabel(value: String): String = when (value) { "FINISHED" -> "已领完"; "EXPIRED" -> "已到期"; "PENDING" -> "退款处理中"; "REFUNDED" -> "退款完成"; "NONE" -> "未退款"; "ACTIVE" -> "领取中"; else -> "状态待确认" }

/**
 * The sign of delta decides which way a PENALTY went: positive means money received, zero or
 * negative means money paid out.
 */
fun mineRecordLabel(type: String, delta: Long): String = when (type) { "CREATE" -> "发包支出"; "CLAIM" -> "领取收入"; "PENALTY" -> if (delta > 0) "收到赔付" else "中雷赔付"; "REFUND" -> "到期退款"; else -> "账单" }

@Preview
@Composable
fun RedpacketMineChatPreview() { MaterialTheme { RedpacketMineChatUi("mine", true, 1000, 123, listOf(previewPacket("1", 1800, 3, 0, true, false)), listOf(previewPacket("2", 600, 1, 8, false, true), previewPacket("3", 1200, 2, 5, false, false)), listOf(RedpacketMineRecord("r", "CREATE", "CNY", 1800, 1000, 1800, -1800, "p1", 1799979600000)), {}, {}, {}, {}, { _, _ -> }) } }

@Preview
@Composable
fun RedpacketMineResultPreview() { MaterialTheme { RedpacketMineChatUi("mine", false, 1000, previewResult().balanceMinor, emptyList(), listOf(previewPacket("3", 1200, 2, 5, false, false)), listOf(RedpacketMineRecord("r", "CLAIM", "CNY", 195, 1020, 195, 0, "p3", 1799980200000)), {}, {}, {}, {}, { _, _ -> }, result = previewResult(), onDismissResult = {}) } }

@Preview(widthDp = 320) @Composable fun RedpacketMineChatNarrowPreview() = RedpacketMineChatPreview()

@Preview(fontScale = 1.3f) @Composable fun RedpacketMineChatLargeFontPreview() = RedpacketMineChatPreview()

/**
 * Integer division truncates, so gold 1800 gives 3510.
 */
private fun previewPacket(id: String, gold: Long, count: Int, digit: Int, own: Boolean, claimed: Boolean) = RedpacketMinePacket(id, RedpacketMinePublicIdentity(if (own) "我" else if (id == "1") "小林" else "阿泽"), gold, count, if (id == "3") 1 else 3, count - if (id == "3") 1 else 3, digit, 195 * gold / 100, "v1", "ACTIVE", 1799979600000, 1799986800000, own, claimed)

private fun previewResult() = RedpacketMineClaimResult("sample", "1", "sample", 15, true, 195, -180, 1020, "SUCCESS", "v1", 1799980200000)
