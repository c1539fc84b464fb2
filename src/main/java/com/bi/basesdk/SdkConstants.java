/*
 * Shared string values, plus nested interfaces that declare no members.
 */
package com.bi.basesdk;

/**
 * 定义的常量接口, 以及常量内部的数据.
 *
 */
public class SdkConstants {

    /**
     * These fields are public static but not final, so any code can reassign them, and later reads
     * see the new value.
     */
    public static String zeroValue = "0";

    /**
     * 空字符串常量.
     */
    public static String emptyValue = "";

    public static String exportFailOnceKey = "SW_RECORD_EXPORT_FAIL_ONCE";

    public interface Keys {
    }

    public interface Params {
    }

    public interface Flags {
    }

    public interface Extras {
    }

    public interface Actions {
    }

    public interface Events {
    }

    public interface Tags {
    }

    public interface Codes {
    }

    public interface Switches {
    }

    public interface Prefs {
    }
}
