/*
 * Callback that handles a PushTagItem with an Android Context.
 */
package app.message;

import android.content.Context;

import push.PushTagItem;

public interface MessageHandler {

    void processMessage(Context context, PushTagItem pushTagItem);
}
