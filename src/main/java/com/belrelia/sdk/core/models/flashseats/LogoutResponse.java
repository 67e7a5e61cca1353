package com.belrelia.sdk.core.models.flashseats;

/**
 * Result of a sign out; it carries nothing beyond the common status fields.
 */
@Deprecated
public class LogoutResponse extends BaseResonseModel {
}
