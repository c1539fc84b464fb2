/*
 * Declares DraftListener, an interface with no methods.
 */
package com.bi.minivideo.main.camera.record.draft;

public interface DraftListener {
}
