package com.bi.minivideo.main.camera.record.capturebutton;

/**
 * How the capture button records: one tap starts and a second stops (CLICK), or recording lasts
 * while the button is held (LONGPRESS).
 */
public enum ClickModel {
    CLICK,
    LONGPRESS
}
