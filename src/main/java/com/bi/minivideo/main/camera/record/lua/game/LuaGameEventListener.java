/*
 * Follows the same dispatch pattern as the capture listener, for the game family. The code read
 * from the base event must lie in 0 to 1000. The raw JSON is then parsed again into the payload
 * class for that code, and the matching abstract hook receives it. Nine codes have branches.
 * In-range codes without one, such as GAME_INIT and RECOVER_GAME, are dropped silently.
 */
package com.bi.minivideo.main.camera.record.lua.game;

import com.bi.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

import lua.LuaEvent;

import app.json.JsonUtils;

import static com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent.*;

@DontProguardClass
public abstract class LuaGameEventListener implements LuaEventListener {

    @Override
    public void onEvent(String data, LuaEvent eventobj) {
        int event = eventobj.event;
        // The bounds are inclusive, so 0 and 1000 pass. Codes from 1001 upward belong to the
        // capture family and are rejected here.
        if (event < LUAGAMEMINEVENT || event > LUAGAMEMAXEVENT) {
            return;
        }
        // Parse event
        if (event == GAME_START) {
            GameStartEvent tmp = JsonUtils.fromJson(data, GameStartEvent.class);
            onGameStart(tmp);
        } else if (event == GAME_BACKGROUND_MUSIC) {
            GameMusicEvent tmp = JsonUtils.fromJson(data, GameMusicEvent.class);
            onBackgroundMusic(tmp);
        } else if (event == GAME_MAGIC_MUSIC) {
            GameSceneMusicEvent tmp = JsonUtils.fromJson(data, GameSceneMusicEvent.class);
            onSceneMusic(tmp);
        } else if (event == GAME_NOTICE) {
            GameNoticeEvent tmp = JsonUtils.fromJson(data, GameNoticeEvent.class);
            onGameNotice(tmp);
        } else if (event == GAME_END) {
            GameEndEvent tmp = JsonUtils.fromJson(data, GameEndEvent.class);
            onGameEnd(tmp);
        } else if (event == GAME_INIT_CALLBACK) {
            GameInitCallbackEvent tmp = JsonUtils.fromJson(data, GameInitCallbackEvent.class);
            onGameInitCallback(tmp);
        } else if (event == GAME_DATA) {
            GameDataEvent tmp = JsonUtils.fromJson(data, GameDataEvent.class);
            onGameData(tmp);
        } else if (event == LuaGameEvent.GAME_STATISTIC) {
            GameStatistic tmp = JsonUtils.fromJson(data, GameStatistic.class);
            onGameStatistic(tmp);
        } else if (event == LuaGameEvent.GAME_VIDEO) {
            GameVideo tmp = JsonUtils.fromJson(data, GameVideo.class);
            onGameVideo(tmp);
        }
    }

    public abstract void onGameStatistic(GameStatistic event);

    public abstract void onGameStart(GameStartEvent event);

    public abstract void onBackgroundMusic(GameMusicEvent event);

    public abstract void onSceneMusic(GameSceneMusicEvent event);

    public abstract void onGameNotice(GameNoticeEvent event);

    public abstract void onGameEnd(GameEndEvent event);

    public abstract void onGameInitCallback(GameInitCallbackEvent event);

    public abstract void onGameData(GameDataEvent event);

    public abstract void onGameVideo(GameVideo event);
}
