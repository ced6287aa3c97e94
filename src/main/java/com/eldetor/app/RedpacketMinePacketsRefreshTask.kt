/*
 * Binds the repository, the cursor, the three clock values and the packet list so refreshPackets
 * can be launched as a parameterless suspend function.
 */
package com.eldetor.app

import androidx.compose.runtime.MutableState
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMineRepository

internal class RedpacketMinePacketsRefreshTask(
    private val repository: RedpacketMineRepository,
    private val packetCursor: MutableState<String?>,
    private val serverBase: MutableState<Long>,
    private val elapsedBase: MutableState<Long>,
    private val now: MutableState<Long>,
    private val packets: MutableState<List<RedpacketMinePacket>>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The final argument is always true on every invocation, and no constructor value can
        // change it.
        refreshPackets(
            repository,
            packetCursor,
            serverBase,
            elapsedBase,
            now,
            packets,
            true
        )
    }
}
