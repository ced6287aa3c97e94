/*
 * Lists five account sub-pages; being private, it is visible only in this file.
 */
package com.eldetor.app

private enum class AccountPage {
    Income,
    Redpacket,
    Invite,
    Withdraw,
    WithdrawRecords
}
