/*
 * Implements the game component API by forwarding each call to the expression entry view, which it
 * fetches lazily from the owning RecordGameComponent and then caches. Each public call first runs
 * ensureExpressionEntry. While the entry is still unavailable, the call logs a warning and does
 * nothing else.
 */
package com.bi.minivideo.main.camera.record.component.game;

import com.bi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.yy.mobile.util.log.MLog;

public class GameComponentApiImpl implements GameComponentApi {

    public RecordGameComponent component;

    public ExpressionEntryComponent mExpressionEntryView;

    public GameComponentApiImpl(RecordGameComponent component) {
        this.component = component;
    }

    @Override
    public void enableExpressionBtn() {
        if(ensureExpressionEntry()) return;
        mExpressionEntryView.setViewsAlpha(1f);
        mExpressionEntryView.setViewsClickable(true);
    }

    @Override
    public void setExpressionState(int state) {
        if(ensureExpressionEntry()) return;
        mExpressionEntryView.setViewsVisibility(state);
    }

    /**
     * Returns true when no entry exists, so callers return early. The field stays null in that
     * case, so the lookup is tried again on the next call.
     */
    public final boolean ensureExpressionEntry() {
        if(mExpressionEntryView == null) {
            mExpressionEntryView = this.component.getExpressionEntry();
        }
        if(mExpressionEntryView == null) {
            MLog.warn("RecordGameComponentApiImpl", "disableExpressionBtn mExpressionEntryView is null!");
            return true;
        }
        return false;
    }
}
