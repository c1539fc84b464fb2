package com.ai.fly.event;

/**
 * Asks the home feed to put the top templates for the new user's media source first.
 */
public class InsertTop4MaterialEvent {
    public String mediaSource;

    public InsertTop4MaterialEvent(String mediaSource) {
        this.mediaSource = mediaSource;
    }
}
