/*
 * Declares an empty class with no members or behavior.
 */
package com.bi.minivideo.main.camera.record.game;

public class GameEntryStub {
}
