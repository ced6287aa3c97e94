package com.eldetor.app

/**
 * Private top-level, so only this file can use these page keys.
 */
private enum class ReplicaPage {
    RedpacketMine,
    MineIsland,
    Lottery,
    Redpacket,
    Withdraw,
    AccountDetail,
    WithdrawalRecords,
    TeamIncome,
    TeamWithdraw,
    TeamLedger,
    TeamWithdrawalRecords,
    TreasureBox,
    DailyRedpacket,
    WatchVideo,
    Quiz,
    Appointment,
    Meal,
    Invite,
    CashAssist,
    Settings,
    Feedback,
    About,
    MallOrders,
}
