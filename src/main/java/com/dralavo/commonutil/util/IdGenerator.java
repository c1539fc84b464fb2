package com.dralavo.commonutil.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out increasing ids for this process (RecordFileUtils prefixes its record file names with one).
 */
public class IdGenerator {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static int generateId() {
        return sNextId.getAndIncrement();
    }

}
