package com.bi.baseapi.service.user;

import tv.athena.core.sly.SlyMessage;

/**
 * Marks a user (an Account); posted on the message bus it asks every open screen to close, as on
 * leaving the application.
 */
public interface UserMarker extends SlyMessage {
}
