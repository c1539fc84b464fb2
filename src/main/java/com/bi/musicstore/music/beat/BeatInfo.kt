/*
 * One beat entry, a time and a quality, parsed from beat config JSON.
 */
package com.bi.musicstore.music.beat

import androidx.annotation.Keep

@Keep
public class BeatInfo(
        public val time: Int,
        public val quality: Float
)
