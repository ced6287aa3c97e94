package com.eldetor.app

/**
 * Clearing the net message does nothing, since netMessage is already null.
 */
val redpacketMineChatPreviewOnEarn: () -> Unit = { }
