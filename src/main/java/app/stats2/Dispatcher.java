/*
 * Takes Message2 objects for dispatch and reports outcomes to added listeners as a code, the
 * message and error text.
 */
package app.stats2;

import message.Message2;

public interface Dispatcher {

    void addListener(ResultListener listener);

    void dispatch(Message2 message);

    interface ResultListener {

        void onResult(int code, Message2 msg, String error);
    }

}
