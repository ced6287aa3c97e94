package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.RedpacketMineRecord
import com.eldetor.app.data.RedpacketMineRepository

// Loads records with loadRecords' trailing flag left at its default.
internal suspend fun loadRecordsInitial(
    repository: RedpacketMineRepository,
    recordCursor: MutableState<String?>,
    records: MutableState<List<RedpacketMineRecord>>,
    serverBase: MutableState<Long>,
    elapsedBase: MutableState<Long>,
    now: MutableState<Long>
) = loadRecords(repository, recordCursor, records, serverBase, elapsedBase, now)
