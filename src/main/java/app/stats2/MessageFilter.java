/*
 * Single-method hook that takes one Message2 and returns a Message2.
 */
package app.stats2;

import message.Message2;

public interface MessageFilter {

    Message2 filter(Message2 message);
}
