/*
 * Holds one clip's name and path, with scale defaulting to 1 and offset to 0.
 */
package com.dralavo.templatemaker.export;

public class ClipInfo {
    public String name;
    public float scale = 1.0f;
    public float offset = 0.0f;
    public String path;
}
