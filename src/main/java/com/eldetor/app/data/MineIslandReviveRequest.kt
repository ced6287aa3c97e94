/*
 * Wraps one required claimToken string, which has no default value.
 */
package com.eldetor.app.data

data class MineIslandReviveRequest(val claimToken: String)
