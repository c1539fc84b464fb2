package com.yy.bi.videoeditor.utils;

/**
 * Wrapper for image size.
 */
public final class ImageSize {

    public final int width;
    public final int height;

    /**
     * Creates new image size with defined width and height
     *
     * @param width  Width (pixels)
     * @param height Height (pixels)
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof ImageSize) {
            ImageSize other = (ImageSize) obj;
            // Two sizes are equal only when both width and height match.
            return this.width == other.width && this.height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits before XOR so swapped dimensions such as 100x200 and 200x100
        // usually hash differently.
        return height ^ ((width << 16) | (width >>> 16));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
