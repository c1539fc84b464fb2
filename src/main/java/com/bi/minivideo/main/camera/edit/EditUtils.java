/*
 * Holds an empty EditListener interface; loading ConstantsHolder creates one throwaway EditUtils
 * instance.
 */
package com.bi.minivideo.main.camera.edit;

public class EditUtils {
    public static final class ConstantsHolder {
        static {
            new EditUtils();
        }
    }

    public EditUtils() {
    }

    public static interface EditListener {
    }
}
