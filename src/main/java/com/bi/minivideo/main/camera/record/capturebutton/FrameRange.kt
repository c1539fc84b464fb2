/*
 * Holds an animation frame range as a start frame and frame count.
 */
package com.bi.minivideo.main.camera.record.capturebutton

class DrawRange(val start: Int, val length: Int)
