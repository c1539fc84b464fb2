package com.yy.bimodule.resourceselector.resource.mvp;

import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.List;

/**
 * Screen contract the presenter drives; isFinishing lets a late folder result be dropped once the
 * screen is closing.
 */
public interface ResourceFolderView {

    /**
     * <p> 展示出来文件列表
     *
     * @param folders 文件列表
     */
    void showFolders(List<LocalResourceFolder> folders);

    /**
     * <p> 隐藏 loading
     */
    void hideLoadingView();

    /**
     * <p> 显示 loading
     */
    void showLoadingView();

    /**
     * <p> 是否已经 finished
     */
    boolean isFinishing();
}
