package com.belrelia.sdk.core.base

/**
 * Enum representing the environments for the AXS SDK.
 */
enum class AXSEnvironment {
    /**
     * Represents the QA environment.
     */
    QA,

    /**
     * Represents the QA5 environment.
     */
    QA5,

    /**
     * Represents the DEV1 environment.
     */
    DEV1,

    /**
     * Represents the STAGING environment.
     */
    STAGING,

    /**
     * Represents the PRODUCTION environment.
     */
    PRODUCTION,

    /**
     * Represents the DISCOVERY_PROD environment.
     */
    DISCOVERY_PROD,
}
