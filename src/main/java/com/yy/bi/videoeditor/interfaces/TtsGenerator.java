/*
 * Declares one text-to-speech call whose outcome is reported through the given EditCallback.
 */
package com.yy.bi.videoeditor.interfaces;

public interface TtsGenerator {

    /**
     * Generate the Ai tts
     */
    void generateTts(String text, String name, int speed, int sampleRate, int volume,
                     final String path, final EditCallback callback);
}
