/*
 * SlyMessage with no data, so only its class tells a receiver what happened.
 */
package com.bi.minivideo.main.events;

import tv.athena.core.sly.SlyMessage;

final public class IExpressionClient_onExpressionTypeError_EventArgs implements SlyMessage {
    public IExpressionClient_onExpressionTypeError_EventArgs() {
    }
}
