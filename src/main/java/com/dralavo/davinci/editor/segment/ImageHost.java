/*
 * Gives an edit operation its view's context, redraws, image size and image matrix.
 */
package com.dralavo.davinci.editor.segment;

import android.content.Context;
import android.graphics.Matrix;

public interface ImageHost {

    Context getHostContext();

    void invalidate();

    int getOriginalWidth();

    int getOriginalHeight();

    Matrix getCurrentMatrix();
}
