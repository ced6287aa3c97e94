package com.eldetor.app

/**
 * Refund action from the context sheet is a no-op.
 */
val redpacketMineLambda13Callback9: () -> Unit = { }
