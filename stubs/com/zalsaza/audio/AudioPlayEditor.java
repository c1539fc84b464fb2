// Stand-in for the media SDK's (ymr, com.zalsaza) audio player of the record screen (a game's
// example music, played along with the camera at the recording speed). No audio output here: the
// player keeps its tracks (file, range, loop) and its speed and play state.
package com.zalsaza.audio;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioPlayEditor {
    private final Map<Integer, String> tracks = new LinkedHashMap<>();
    private Context context;
    private float speed = 1f;
    private boolean playing;
    private int nextId;

    public void init(Context context) {
        this.context = context;
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }

    /** Adds a track (file, start and end in ms, -1 = to the end); answers its id. */
    public synchronized int addAudioFile(String path, long beginMs, long endMs, boolean loop, long delayMs) {
        if (path == null) {
            return -1;
        }
        int id = nextId++;
        tracks.put(id, path);
        return id;
    }

    public synchronized void removeAudioFile(int id) {
        tracks.remove(id);
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public synchronized void release() {
        playing = false;
        tracks.clear();
        context = null;
    }
}
