package com.belrelia.sdk.core.communications.model

/**
 * Body of the communications endpoints: a plain JSON array of [CommunicationsInfo].
 */
class CommunicationsList : ArrayList<CommunicationsInfo>()
