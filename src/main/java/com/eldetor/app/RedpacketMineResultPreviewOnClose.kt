package com.eldetor.app

/**
 * Send-result clicks on the result card do nothing; one shared instance.
 */
val redpacketMineResultPreviewOnClose: () -> Unit = { }
