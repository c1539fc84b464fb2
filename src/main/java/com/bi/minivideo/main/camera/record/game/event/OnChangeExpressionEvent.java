/*
 * Empty message type; its class alone is what gets posted.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class OnChangeExpressionEvent implements SlyMessage {
}
