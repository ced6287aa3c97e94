/*
 * No-op Int callback that gives previews a handler with no effect.
 */
package com.eldetor.app

internal val ReplicaBottomBarStandardPreviewAction: (Int) -> Unit = { _ -> }
