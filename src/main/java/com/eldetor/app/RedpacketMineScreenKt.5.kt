package com.eldetor.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.eldetor.app.data.RedpacketMineClaimResult
import com.eldetor.app.data.RedpacketMineConfig
import com.eldetor.app.data.RedpacketMineDetail
import com.eldetor.app.data.RedpacketMinePacket
import com.eldetor.app.data.RedpacketMinePendingStore
import com.eldetor.app.data.RedpacketMineRecord

private fun readMineCreateBottomSheet(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeMineCreateBottomSheet(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Dialog panel with a title bar, a divider and a lazy list built by content. With the defaults it
 * is at most 640dp tall.
 */
@Composable
private fun MinePanel(
    title: String,
    onClose: () -> Unit,
    listState: LazyListState? = null,
    maxHeight: Dp = 640.dp,
    detailStyle: Boolean = false,
    content: LazyListScope.() -> Unit
) {
    // Used when the caller does not pass its own list state.
    val fallbackListState = rememberLazyListState()
    // Back press and outside taps both call onClose. The platform default width is turned off so
    // the Surface fills the screen width, less its 14dp padding.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The same maxHeight caps both the Surface and the Column. Content taller than this
        // scrolls inside the LazyColumn instead of growing the dialog.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp)
                .heightIn(max = maxHeight),
            shape = RoundedCornerShape(18.dp),
            color = if (detailStyle) Color.White else MaterialTheme.colorScheme.surface
        ) {
            // A list state from the caller lets the caller keep or drive the scroll position. The
            // fallback is remembered on every composition, even when unused, so the remembered
            // slots stay the same whether or not listState is passed.
            val usingListState = listState ?: fallbackListState
            Column(
                modifier = Modifier.fillMaxWidth().heightIn(max = maxHeight)
            ) {
                // The detail style puts a back arrow before the title on a white surface. The
                // other style puts a close button after the title in RedDeep. Both buttons call
                // onClose, so closing behaves the same as dismissing.
                if (detailStyle) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        IconButton(onClick = onClose) {
                            androidx.compose.material3.Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "返回",
                                tint = Neutral950
                            )
                        }
                        // The 48dp end padding keeps the weighted title a back button's width away
                        // from the right edge.
                        Text(
                            title,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = Neutral950,
                            modifier = Modifier.weight(1f).padding(end = 48.dp)
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = RedDeep, modifier = Modifier.weight(1f))
                        IconButton(onClick = onClose) {
                            androidx.compose.material3.Icon(Icons.Default.Close, "关闭", tint = RedDeep)
                        }
                    }
                }
                HorizontalDivider(color = if (detailStyle) Neutral200 else Color(0xFFFFE6D5))
                // In detail style the items have no outer padding and run edge to edge. Items are
                // always spaced 10dp apart.
                LazyColumn(
                    state = usingListState,
                    modifier = Modifier.fillMaxWidth().padding(if (detailStyle) 0.dp else 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = content
                )
            }
        }
    }
}

/**
 * These setters only assign state.value. Any composable reading that state recomposes after the
 * write.
 */
private fun setPending(state: MutableState<RedpacketMinePendingStore.Pending?>, value: RedpacketMinePendingStore.Pending?) {
    state.value = value
}

private fun setConfig(state: MutableState<RedpacketMineConfig?>, value: RedpacketMineConfig?) {
    state.value = value
}

private fun setPackets(state: MutableState<List<RedpacketMinePacket>>, value: List<RedpacketMinePacket>) {
    state.value = value
}

private fun setKeyword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setRecords(state: MutableState<List<RedpacketMineRecord>>, value: List<RedpacketMineRecord>) {
    state.value = value
}

private fun setMessage(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setDetail(state: MutableState<RedpacketMineDetail?>, value: RedpacketMineDetail?) {
    state.value = value
}

private fun setClaimResult(state: MutableState<Pair<RedpacketMinePacket, RedpacketMineClaimResult>?>, value: Pair<RedpacketMinePacket, RedpacketMineClaimResult>?) {
    state.value = value
}

private fun setTimestamp(state: MutableState<Long?>, value: Long?) {
    state.value = value
}

private fun setErrorText(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setInputText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setCodeText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setHintText(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setTipText(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setNoticeText(state: MutableState<String?>, value: String?) {
    state.value = value
}
