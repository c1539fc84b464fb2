/*
 * Empty message type with no fields; only its class is sent.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class OnClearSelectEvent implements SlyMessage {
}
