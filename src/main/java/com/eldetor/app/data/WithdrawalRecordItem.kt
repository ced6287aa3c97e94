/*
 * Carries one withdrawal record; the amount is kept as text, and every field except the two ids is
 * a nullable string with a non-null default.
 */
package com.eldetor.app.data

data class WithdrawalRecordItem(
    val id: Long = 0L,
    val userId: Long = 1L,
    val amount: String? = "0.00",
    val status: String? = "",
    val statusText: String? = "",
    val auditRemark: String? = "",
    val channel: String? = "alipay",
    val accountMask: String? = "",
    val paymentStatus: String? = "",
    val providerOrderId: String? = "",
    val failureMessage: String? = "",
    val createTime: String? = "",
)
