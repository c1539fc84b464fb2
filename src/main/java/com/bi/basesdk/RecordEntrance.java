package com.bi.basesdk;

/**
 * Where the user came into recording from; a record draft stores it when it is saved.
 */
public class RecordEntrance {
    public static String enterFrom;
}
