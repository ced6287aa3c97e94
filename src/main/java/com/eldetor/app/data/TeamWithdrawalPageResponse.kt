/*
 * Holds one page of withdrawal records with the total count, page number and size.
 */
package com.eldetor.app.data

/**
 * The defaults describe an empty first page of size 20.
 */
data class TeamWithdrawalPageResponse(
    val items: List<TeamWithdrawalRecordItem> = emptyList(),
    val total: Long = 0,
    val page: Int = 1,
    val size: Int = 20,
)
