/*
 * Draws a row of text buttons inside a lazy list item: a refresh button, and a "more" button when
 * recordCursor holds a value. Each tap hands a loadRecords call to work, along with the shared
 * scope, busy, message and busyPacketId. loadRecords gets the repository, the cursor, the records
 * list and the three time states. The two calls differ only in that the second passes append =
 * true. Both buttons read busy.value and recordCursor.value during composition, so a change to
 * either state redraws the row.
 */
package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

import com.eldetor.app.data.RedpacketMineRecord
import com.eldetor.app.data.RedpacketMineRepository

import kotlinx.coroutines.CoroutineScope

/**
 * As an extension on LazyItemScope it can only be called from a lazy list item's content; all
 * state is owned by the caller, and this function itself reads only busy and recordCursor, passing
 * the rest through.
 */
@Composable
internal fun LazyItemScope.RedpacketMineActionsItem(
    busy: MutableState<Boolean>,
    repository: RedpacketMineRepository,
    recordCursor: MutableState<String?>,
    records: MutableState<List<RedpacketMineRecord>>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>,
    scope: CoroutineScope,
    message: MutableState<String>,
    busyPacketId: MutableState<String?>
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The button is disabled while busy.value is true, so a tap cannot start another load
        // until that flag is cleared.
        TextButton(
            onClick = {
                work(scope, busy, message, busyPacketId , {

                    // No append argument is passed here, so loadRecords uses its own default for
                    // it, unlike the "more" button below.
                    loadRecords(
                        repository = repository,
                        cursorNext = recordCursor,
                        recordsState = records,
                        serverBase = serverBase,
                        elapsedBase = elapsedBase,
                        now = now
                    )
                })
            },
            modifier = Modifier,
            enabled = !busy.value,
            shape = ButtonDefaults.textShape,
            colors = ButtonDefaults.textButtonColors(),
            elevation = null,
            border = null,
            contentPadding = ButtonDefaults.TextButtonContentPadding,
            interactionSource = null,
            content = {
                Text(
                    text = "刷新",
                    fontSize = 13.sp
                )
            }
        )
        // The "more" button only appears while a next-page cursor is known
        if (recordCursor.value != null) {
            TextButton(
                onClick = {
                    work(scope, busy, message, busyPacketId) {

                        // Passing append = true is the only difference from the refresh call; the
                        // same recordCursor state goes in as cursorNext.
                        loadRecords(
                            repository = repository,
                            cursorNext = recordCursor,
                            recordsState = records,
                            serverBase = serverBase,
                            elapsedBase = elapsedBase,
                            now = now,
                            append = true
                        )
                    }
                },
                modifier = Modifier,
                enabled = !busy.value,
                shape = ButtonDefaults.textShape,
                colors = ButtonDefaults.textButtonColors(),
                elevation = null,
                border = null,
                contentPadding = ButtonDefaults.TextButtonContentPadding,
                interactionSource = null,
                content = {
                    Text(
                        text = "更多",
                        fontSize = 13.sp
                    )
                }
            )
        }
    }
}
