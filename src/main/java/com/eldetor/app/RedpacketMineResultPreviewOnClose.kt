package com.eldetor.app

/**
 * Closing the result card does nothing; one shared instance.
 */
val redpacketMineResultPreviewOnClose: () -> Unit = { }
