/*
 * A do-nothing () -> Unit; invoking it has no effect.
 */
package com.eldetor.app

internal class ActivityCenterPreviewEmpty1 : () -> Unit {
    override fun invoke() {}
}
