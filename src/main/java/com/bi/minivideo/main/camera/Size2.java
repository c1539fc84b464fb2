package com.bi.minivideo.main.camera;

/**
 * Immutable width and height pair; equal sizes compare and hash alike.
 */
public final class Size2 {
    public final int width;
    public final int height;

    /**
     * Constructs an instance of <code>Size2</code>.
     *
     * @param width the width in pixels
     * @param height the height in pixels
     */
    public Size2(int width, int height) {
        this.width  = width;
        this.height = height;
    }

    /**
     * @return The height in pixels.
     */
    public int getHeight() { return height; }

    /**
     * @return The width in pixels.
     */
    public int getWidth() { return width; }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size2) {
            Size2 other = (Size2) o;
            return width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Width is rotated by 16 bits before the XOR with height, so swapped sizes differ:
        // 1280x720 hashes to 0x050002D0 and 720x1280 to 0x02D00500.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
