/*
 * Store that hands out a Message2 for a maximum count, then removes or restores messages by id.
 */
package app.stats2;

import message.Message2;

public interface MessageStore {

    Message2 fetchMessage(int maxCount);

    void removeMessage(String id);

    void restoreMessage(String id);

}
