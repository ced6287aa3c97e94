/*
 * One shared instance serves wherever a required () -> Unit handler should do nothing.
 */
package com.eldetor.app

/** 空操作回调。 */
internal object TeamSubPageHeaderNoAction : () -> Unit {
    override fun invoke(): Unit {
    }
}
