/*
 * Holds an empty nested interface that declares no methods.
 */
package com.bi.minivideo.main.camera.record.touch;

public class TouchCallbacks {

    public interface TouchCallback {
    }

}
