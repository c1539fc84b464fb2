/*
 * Maps a single flag value to an integer code by exact equality and returns 36 when nothing
 * matches.
 */
package com.zalsaza.facedetection;

public class FlagCodeMapper
{
    // 将标志位映射为对应的编码，未匹配时返回默认编码
    public static int flagToCode(long flag) {
        // These are whole-value comparisons, not bit tests. A combined value such as 512 | 1024 =
        // 1536 matches nothing and yields 36.
        if (flag == 512L)
            return 47;
        if (flag == 1024L)
            return 37;
        if (flag == 262144L)
            return 39;
        if (flag == 4194304L)
            return 42;
        if (flag == 131072L)
            return 44;
        if (flag == 4096L)
            return 45;
        if (flag == 2048L)
            return 38;
        if (flag == 32768L)
            return 41;
        if (flag == 1099511627776L)
            return 40;
        if (flag == 8388608L)
            return 46;
        if (flag == 16384L)
            return 43;
        if (flag == 2097152L)
            return 50;
        if (flag == 8192L)
            return 48;
        if (flag == 1048576L)
            return 49;

        return 36;
    }
}
