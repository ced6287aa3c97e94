/*
 * Preview callback that accepts an Int and does nothing with it.
 */
package com.eldetor.app

internal val ReplicaBottomBarActivityPreviewAction: (Int) -> Unit = { _ -> }
