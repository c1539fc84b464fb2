package com.dralavo.commonutil.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Declares no accessible members; loading the class only runs this block.
 */
public class IdGenerator {

    static {
        new AtomicInteger(1);
    }

}
