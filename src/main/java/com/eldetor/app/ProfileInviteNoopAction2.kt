/*
 * Another empty callback; invoking it has no effect at all.
 */
package com.eldetor.app

internal val ProfileInviteNoopAction2: () -> Unit =
    {}
