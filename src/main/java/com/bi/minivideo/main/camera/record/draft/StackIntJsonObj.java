package com.bi.minivideo.main.camera.record.draft;

import java.util.Stack;

/**
 * Json holder of a stack of Integer values kept in a draft (break points, segment paths).
 */
public class StackIntJsonObj {
    public Stack<Integer> stackValue;
}
