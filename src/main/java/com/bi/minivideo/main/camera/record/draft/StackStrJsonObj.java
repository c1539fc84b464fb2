package com.bi.minivideo.main.camera.record.draft;

import java.util.Stack;

/**
 * Json holder of a stack of String values kept in a draft (break points, segment paths).
 */
public class StackStrJsonObj {
    public Stack<String> stackValue;
}
