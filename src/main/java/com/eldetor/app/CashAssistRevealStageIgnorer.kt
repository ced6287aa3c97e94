package com.eldetor.app

/**
 * Accepts a reveal stage and ignores it, doing nothing with it.
 */
internal object CashAssistRevealStageIgnorer : (CashAssistRevealStage) -> Unit {
    override fun invoke(stage: CashAssistRevealStage) = Unit
}
