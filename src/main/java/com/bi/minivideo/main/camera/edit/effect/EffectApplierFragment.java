/*
 * Lets an edit fragment act as a PlayerHost by handing out the host EditActivity's draft session
 * and preview player.
 */
package com.bi.minivideo.main.camera.edit.effect;

import com.bi.minivideo.main.camera.edit.EditActivity;

import player.PlayerHost;
import player.VideoPlayerControl;

import draft.EditDraftController;

public class EffectApplierFragment extends EditFragment implements PlayerHost {
    @Override
    public EditDraftController getPlayer() {
        EditActivity editActivity = getEditActivity();
        // Before attach or after detach there is no activity, so both getters return null.
        if (editActivity == null) {
            return null;
        }
        return editActivity.getDraftSession();
    }

    @Override
    public VideoPlayerControl getVideoPlayer() {
        EditActivity editActivity = getEditActivity();
        if (editActivity == null) {
            return null;
        }
        return editActivity.getPreviewPlayer();
    }
}
