/*
 * Takes a task item and discards it without doing anything when invoked.
 */
package com.eldetor.app

import com.eldetor.app.data.CashAssistTaskItem

internal object CashAssistPreviewTaskItemAction : (CashAssistTaskItem) -> Unit {
    override fun invoke(taskItem: CashAssistTaskItem) {}
}
