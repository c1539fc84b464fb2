/*
 * Integer result codes: the Export aliases for Cancel and NativeIsNull reuse values 1 and 2, while
 * export setup failures are numbered from 100 upward.
 */
package com.yy.skymedia;

public final class SkyErrorCode {
    public static int Success = 0;
    public static int Cancel = 1;
    public static int NativeIsNull = 2;
    public static int ExportCancel = Cancel;
    public static int ExportNativeIsNull = NativeIsNull;
    public static int ExportAllocOutputContext = 100;
    public static int ExportOpenVideoStream  = 101;
    public static int ExportOpenAudioStream = 102;
    public static int ExportAvioOpen = 103;
    public static int ExportWriteHeader = 104;
}
