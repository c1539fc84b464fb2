package com.app.utils;

/**
 * Glyph strings used as text markers; the fields are public and not final, so any caller can
 * replace them.
 */
public class Glyphs {
    public static String glyphA = "\u250c@";
    public static String glyphB = "\u2502";
    public static String glyphC = "\u2510";

    // escaped forms of the glyphs are built but not kept
    static {
        // These builders are discarded, so the block leaves no state behind.
        new StringBuilder().append("\\\\").append(glyphA);
        new StringBuilder().append("\\\\").append(glyphB);
        new StringBuilder().append("\\\\").append(glyphC);
    }

    public Glyphs() {

    }
}
