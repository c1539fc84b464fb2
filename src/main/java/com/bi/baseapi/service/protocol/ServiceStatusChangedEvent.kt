/*
 * Carries the previous and current IProtocolService.Status values together as one SlyMessage.
 */
package com.bi.baseapi.service.protocol

import tv.athena.core.sly.SlyMessage

data class ServiceStatusChangedEvent(
    @IProtocolService.Status
    val preStatus: Int,
    @IProtocolService.Status
    val curStatus: Int
) : SlyMessage
