package com.bi.baseui.component;

import com.bi.baseui.basecomponent.BaseDialogFragment;

/**
 * A panel that pops up over the record screen as a dialog; hide closes it and the panel can be
 * shown again later with show.
 */
public class PopupComponent extends BaseDialogFragment {

    public void hide() {
        dismissAllowingStateLoss();
    }
}
