/*
 * Declares an empty final class in the invite package with no fields or methods.
 */
package com.eldetor.app.invite;

public final class CashAssistInvitePayload$$ExternalSyntheticBackport0 {}
