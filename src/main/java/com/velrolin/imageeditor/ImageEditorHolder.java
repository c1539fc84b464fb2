/*
 * Empty final class with a public no-argument constructor and no state or behavior.
 */
package com.velrolin.imageeditor;

public final class ImageEditorHolder {
    public ImageEditorHolder() {
    }
}
