/*
 * Game component operations that other components call: switching the expression entry's view
 * state and re-enabling its button.
 */
package com.bi.minivideo.main.camera.record.component.game;

import com.bi.minivideo.main.camera.record.component.ComponentState;

/**
 * 对外公开的方法
 *
 */
public interface GameComponentApi extends ComponentState {

    void setExpressionState(int state);

    void enableExpressionBtn();

}
