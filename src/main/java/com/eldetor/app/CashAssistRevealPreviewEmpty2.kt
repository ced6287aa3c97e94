/*
 * Returns a lambda that takes no arguments and does nothing.
 */
package com.eldetor.app

internal fun cashAssistRevealPreviewEmpty2(): () -> Unit = {}
