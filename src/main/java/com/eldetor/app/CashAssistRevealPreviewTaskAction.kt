/*
 * Returns a lambda that accepts a task item and ignores it.
 */
package com.eldetor.app

import com.eldetor.app.data.CashAssistTaskItem

internal fun cashAssistRevealPreviewTaskAction(): (CashAssistTaskItem) -> Unit = {}
