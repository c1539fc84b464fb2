/*
 * Logging under the FileLoader tag, and a long parser with a fallback value.
 */
package com.dralavo.commonutil.fileloader;

import android.util.Log;

public class LoaderUtil {

  public static void logError(Object obj) {
    Log.e("FileLoader", obj.toString());
  }

  public static void logDebug(Object obj) {
    Log.d("FileLoader", obj.toString());
  }

  /**
   * Null or unparsable text gives defaultValue; for example "abc" with -1 gives -1.
   */
  public static long parseLongOrDefault(String text, long defaultValue) {
    long num = defaultValue;
    try {
      if (text != null) {
        num = Long.parseLong(text);
      }
    } catch (Exception e) {
      e.printStackTrace();
      num = defaultValue;
    }
    return num;
  }
}
