/*
 * View contract for game downloads, built on BaseView. It receives progress and status per game
 * id, error text, the zip path, item and data updates, and show and hide calls for loading.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;

import base.BaseView;

public interface GameDownloadView extends BaseView {
    void updateProgress(int progress, int gameId);

    void onError(String text);

    void onStatusChanged(int status, int gameId);

    void onZipPathReady(String zipPath);

    void onGameItemUpdated(GameItem gameItem);

    void onGameDataLoaded(GameData gameData);

    void showLoading();

    void hideLoading();
}
