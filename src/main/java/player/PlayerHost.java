package player;

import draft.EditDraftController;

/**
 * An edit panel's access to the draft being edited and to the preview player; both are null
 * while the panel is detached.
 */
public interface PlayerHost {
    EditDraftController getPlayer();

    VideoPlayerControl getVideoPlayer();
}
