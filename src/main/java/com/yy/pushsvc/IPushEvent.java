package com.yy.pushsvc;

/**
 * The business platform's listener for push messages: told when a message arrives, is shown and
 * is clicked (channel, message data, header).
 */
public interface IPushEvent {
    void onMsgArrived(String channel, String data, String header);

    void onMsgClick(String channel, String data, String header);

    void onMsgShow(String channel, String data, String header);
}
