package com.eldetor.app

/**
 * Keys of the overlay pages that the shell shows above its tabs.
 */
internal enum class ReplicaPage {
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
