/*
 * Confirm listener for ConfirmDialog whose constructor and onConfirm are empty, so confirming
 * through it does nothing.
 */
package com.bi.minivideo.main.camera.edit.utils;

import com.bi.baseui.dialog.ConfirmDialog;

class ExperienceVideoUtil$1 implements ConfirmDialog.Builder.ConfirmListener {
    public ExperienceVideoUtil$1() {

    }

    @Override
    public void onConfirm() {

    }

}
