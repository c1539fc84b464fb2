package com.ai.fly.event;

/**
 * Asks the home feed to show the advertised template in its float window.
 */
public class ShowAdsMaterialEvent {
    public String materialId;
    public String mediaSource;

    public ShowAdsMaterialEvent(String materialId, String mediaSource) {
        this.materialId = materialId;
        this.mediaSource = mediaSource;
    }
}
