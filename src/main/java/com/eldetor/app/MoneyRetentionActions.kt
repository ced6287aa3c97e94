/*
 * Bundles twenty-one action callbacks into one value so a caller can pass every handler at once;
 * all take no argument except onActivityChest, which receives an Int.
 */
package com.eldetor.app

/**
 * As a data class, equals compares the function objects themselves, so two instances built from
 * separately created lambdas differ even if the lambdas behave alike.
 */
internal data class MoneyRetentionActions(
    val onSign: () -> Unit,
    val onActivityChest: (Int) -> Unit,
    val onSignVideo: () -> Unit,
    val onBrowseMall: () -> Unit,
    val onDailyAdChallenge: () -> Unit,
    val onLottery: () -> Unit,
    val onTripleQuick: () -> Unit,
    val onRedpacketRoom: () -> Unit,
    val onSocialRedpacket: () -> Unit,
    val onDailyRedpacket: () -> Unit,
    val onCardFlip: () -> Unit,
    val onMineIsland: () -> Unit,
    val onQuiz: () -> Unit,
    val onInvite: () -> Unit,
    val onCashAssist: () -> Unit,
    val onTreasureBox: () -> Unit,
    val onAppointment: () -> Unit,
    val onMeal: () -> Unit,
    val onWatchVideo: () -> Unit,
    val onActivityCenter: () -> Unit,
    val onMore: () -> Unit,
)
