/*
 * Declares an abstract nested Callback2 type; the constructor keeps no state.
 */
package com.app.utils;

import java.util.Collections;
import java.util.WeakHashMap;

public class WeakRegistry {
    public WeakRegistry() {
        Collections.newSetFromMap(new WeakHashMap<Callback2, Boolean>());
    }

    public abstract static class Callback2 {


    }
}
