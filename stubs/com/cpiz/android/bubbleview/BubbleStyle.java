/* Stand-in for the BubbleView library (com.cpiz.android.bubbleview, not served by any registry); written from the app's callers. */
package com.cpiz.android.bubbleview;

/** A view drawn as a bubble with an arrow. */
public interface BubbleStyle {

    enum ArrowDirection {
        None, Auto, Left, Up, Right, Down
    }

    void setArrowDirection(ArrowDirection arrowDirection);

    void setFillColor(int fillColor);

    void setCornerRadius(float cornerRadius);

    void setArrowWidth(float arrowWidth);

    void setArrowHeight(float arrowHeight);
}
