package com.bi.minivideo.main.camera.edit.view;

import java.util.Stack;

/**
 * A stack that remembers the point of its last markMod, the state the brush panel was shown with
 * and that a cancel goes back to.
 */
public class ModStack<E> extends Stack<E> {
    private int markedModCount;

    /** Takes the current content as the unmodified state. */
    public void markMod() {
        markedModCount = modCount;
    }
}
