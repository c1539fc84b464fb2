package com.dralavo.davinci.editor.segment;

/**
 * 接口回调
 *
 */
public interface UndoRedoListener {
    /**
     * 撤销前进回调
     *
     * @param canUndo
     * @param canRedo
     */
    void onUndoRedoStateChanged(boolean canUndo, boolean canRedo);
}
