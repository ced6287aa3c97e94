package com.eldetor.app

enum class CashAssistPrimaryAction {
    Draw,
    Invite,
    Tasks,
    Claim,
    Inactive,
}
