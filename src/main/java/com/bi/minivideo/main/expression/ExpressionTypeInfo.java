package com.bi.minivideo.main.expression;

/**
 * One tab of the face sticker panel.
 */
public class ExpressionTypeInfo {
    public String id;
    public String name;
    public String imgUrlUnSelected;
    public String imgUrlSelected;
}
