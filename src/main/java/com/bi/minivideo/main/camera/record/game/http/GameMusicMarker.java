/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.bi.minivideo.main.camera.record.game.http;

public interface GameMusicMarker {
}
