package com.eldetor.app

/**
 * Opening the context sheet does nothing, so showContextSheet stays false.
 */
val redpacketMineLambda13Callback7: () -> Unit = { }
