package com.eldetor.app

/**
 * Opening the context sheet does nothing, so showContextSheet stays false.
 */
val redpacketMineChatPreviewOnRecover: () -> Unit = { }
