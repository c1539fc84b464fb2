/*
 * Mutable description of a view outline: mode, size, style, corner radius, insets, stroke and
 * shadow settings, with defaults taken from Dimens. Every setter returns this, so calls can be
 * chained. The value setters write only when the new value differs, which gives the same result as
 * a plain assignment. Insets are created lazily with the default inset the first time they are
 * read while unset.
 */
package outline;

import androidx.annotation.ColorInt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OutlineStyle {

    public int mode;
    public int size;
    public Insets insets;
    public int style = 1;
    public float radius = Dimens.defaultRadius;
    public float strokeWidth = Dimens.defaultStrokeWidth;
    public float shadowRadius = Dimens.defaultShadowRadius;
    /**
     * The default stroke is white with alpha 0x88, which is about half opaque. The default shadow
     * below uses the same alpha on black.
     */
    @ColorInt
    public int strokeColor = 0x88FFFFFF;
    @ColorInt
    public int shadowColor = 0x88000000;

    public int getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }

    public int getMode() {
        return mode;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * This never returns null. A missing insets object is replaced by one that uses
     * Dimens.defaultInset on all four sides, and that same instance is returned on later calls
     * until it is replaced.
     */
    public Insets getInsets() {
        if (insets == null) {
            setInsets(new Insets());
        }
        return insets;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public OutlineStyle setSize(int size) {
        if (this.size != size) {
            this.size = size;
        }
        return this;
    }

    public OutlineStyle setStyle(int style) {
        if (this.style != style) {
            this.style = style;
        }
        return this;
    }

    public OutlineStyle setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
        return this;
    }

    public OutlineStyle setRadius(float radius) {
        if (this.radius != radius) {
            this.radius = radius;
        }
        return this;
    }

    /**
     * Unlike the other setters, this assigns without comparing and accepts null. After a null, the
     * next getInsets call creates a fresh default object.
     */
    public OutlineStyle setInsets(Insets insets) {
        this.insets = insets;
        return this;
    }

    public OutlineStyle setStrokeColor(@ColorInt int color) {
        if (strokeColor != color) {
            strokeColor = color;
        }
        return this;
    }

    public OutlineStyle setStrokeWidth(float width) {
        if (strokeWidth != width) {
            strokeWidth = width;
        }
        return this;
    }

    public OutlineStyle setShadowColor(@ColorInt int color) {
        if (shadowColor != color) {
            shadowColor = color;
        }
        return this;
    }

    public OutlineStyle setShadowRadius(float radius) {
        if (shadowRadius != radius) {
            shadowRadius = radius;
        }
        return this;
    }

    /**
     * Per-side insets in pixels. The no-argument constructor puts Dimens.defaultInset, which is
     * 5dp converted to pixels, on every side.
     */
    public static class Insets {
        public int top;
        public int bottom;
        public int left;
        public int right;

        public Insets() {
            this(Dimens.defaultInset);
        }

        public Insets(int inset) {
            this(inset, inset, inset, inset);
        }

        /**
         * The parameters come in the order left, top, right, bottom, which is not the order in
         * which the fields are declared.
         */
        public Insets(int left, int top, int right, int bottom) {
            this.top = top;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * A marker annotation with source retention and no members, so it is discarded at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorRes2 {
    }
}
