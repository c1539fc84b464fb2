/*
 * Empty message type with no fields; its class alone is the signal.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class OnExpressionUnderCarriEvent implements SlyMessage {
}
