/*
 * Ignores the path and returns the incremented counter, so successive calls yield 1, 2, 3.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import java.util.concurrent.atomic.AtomicInteger

class ResizeVideoWithClip2(private val atomicInteger: AtomicInteger) : (String) -> Int {
    override fun invoke(it: String): Int {
        return atomicInteger.incrementAndGet()
    }

}
