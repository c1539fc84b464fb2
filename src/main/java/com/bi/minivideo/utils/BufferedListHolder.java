/*
 * Holds a private LinkedList created empty; the no-argument constructor passes size 10 along.
 */
package com.bi.minivideo.utils;

import java.util.LinkedList;

public class BufferedListHolder<T> {

    private final  LinkedList<T> buffer ;

    public BufferedListHolder() {
        this(10);
    }

    public BufferedListHolder(int bufferSize) {
        buffer = new LinkedList<>();
    }

}
