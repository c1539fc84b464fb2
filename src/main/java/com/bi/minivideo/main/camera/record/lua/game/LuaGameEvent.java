/*
 * Defines the game-family event codes, 0 to 1000, and the payload classes the game listener parses
 * for them. Each payload extends LuaEvent, so it also carries its code. GameObject holds the same
 * seven fields as GameEndEvent and is built from one through clone. GameDetails pairs a GameObject
 * with an id, a type and a resource type.
 */
package com.bi.minivideo.main.camera.record.lua.game;

import com.yy.mobile.util.DontProguardClass;

import lua.LuaEvent;

import java.util.Map;

@DontProguardClass
public class LuaGameEvent {
    /**
     * This has the same value as GAME_INIT; the listener's range check is inclusive at both ends.
     */
    public static final int LUAGAMEMINEVENT = 0;

    public static final int GAME_INIT = 0;//初始化 c2l
    public static final int GAME_START = 1;// 点击开始拍摄 c2l
    public static final int GAME_MAGIC_MUSIC = 2;// 魔法音修改 l2c
    public static final int GAME_BACKGROUND_MUSIC = 3;// 背景音乐修改 l2c
    public static final int GAME_NOTICE = 4;//表情操作提示 l2c
    public static final int GAME_END = 5;//完成录制拍摄 c2l
    public static final int GAME_INIT_CALLBACK = 6;//信息反馈 l2c
    public static final int GAME_DATA = 9;//Lua 数据回调
    public static final int GAME_STATISTIC = 10;//Lua 统计事件
    public static final int GAME_VIDEO = 11; // l2c
    /**
     * Like GAME_INIT, this code lies inside 0 to 1000 but has no branch in the game listener, so
     * an event with it reaches no hook there.
     */
    public static final int RECOVER_GAME = 999;//恢复游戏
    /**
     * Capture codes start at 1001, one above this bound, so the two families never share a code.
     */
    public static final int LUAGAMEMAXEVENT = 1000;

    /**
     * The copy constructor and the no-argument constructor both delegate to the three-argument
     * one.
     */
    @DontProguardClass
    public static class GameDetails {
        public GameObject gameObject;
        public int mId;
        public String mType;
        public int resourceType; //资源类别

        /**
         * Copies only the three scalar fields, so gameObject is left null in the copy. A null
         * details argument throws NullPointerException when its fields are read.
         */
        public GameDetails(GameDetails details) {
            this(details.mId, details.mType, details.resourceType);
        }

        public GameDetails(int id, String type, int typeResource) {
            this.mId = id;
            this.mType = type;
            this.resourceType = typeResource;
        }

        public GameDetails() {
            this(0, "", 0);
        }
    }

    @DontProguardClass
    public static final class GameObject {
        /**
         * 开始时间
         *
         * @luaclass(Long)
         */
        public long ts = 0;
        /**
         * 状态:0为开始状态,1为结束状态
         *
         * @luaclass(Int)
         */
        public int status = 0;
        /**
         * 效果持续时间
         *
         * @luaclass(Int)
         */
        public int effectTime = -1;
        /**
         * 产生的UID
         *
         * @luaclass(Long)
         */
        public long uid = 0;
        /**
         * 素材ID
         *
         * @luaclass(String)
         */
        public String materialId = "";

        /**
         * ID类别
         *
         * @luaclass(Int)
         */
        public int resourceType = 0;

        /**
         * 素材ID
         *
         * @luaclass(String)
         */
        public String id = "";

        /**
         * Copies each of the seven fields from the end event into a new object. Later changes to
         * the event's primitive fields do not reach the copy, while the strings are shared by
         * reference.
         */
        public static GameObject clone(GameEndEvent event) {
            GameObject newOne = new GameObject();
            newOne.ts = event.ts;
            newOne.status = event.status;
            newOne.effectTime = event.effectTime;
            newOne.uid = event.uid;
            newOne.materialId = event.materialId;
            newOne.resourceType = event.resourceType;
            newOne.id = event.id;
            return newOne;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof GameObject) {
                return ts > 0 && ts == ((GameObject) obj).ts;
            }
            return super.equals(obj);
        }
    }

    @DontProguardClass
    public static final class GameVideo extends LuaEvent {
        public String path = "";
        public int play = 0; //0暂停，1开始
        public String desc = ""; //仅用于调试
    }

    @DontProguardClass
    public static final class GameStatistic extends LuaEvent {
        public String statisticEvent = ""; //事件
        public String statisticLabel = ""; //标签
        /**
         * This has no initializer, so it is null until filled.
         */
        public Map<String, String> params; //key-value
    }

    @DontProguardClass
    public static final class GameDataEvent extends LuaEvent {
        public String data = "";
    }

    @DontProguardClass
    public static final class GameInitCallbackEvent extends LuaEvent {
        public int voiceVolume = -1;
        public int audioMagicVolume = -1;
        public int musicVolume = -1;
        public int selectedTabInEP = 0;
    }


    /**
     * Has the same fields as GameObject, and GameObject.clone copies them one by one. A field
     * added here must also be added to GameObject and to clone if the copy is to carry it.
     */
    @DontProguardClass
    public static final class GameEndEvent extends LuaEvent {

        /**
         * 开始时间
         *
         * @luaclass(Long)
         */
        public long ts = 0;
        /**
         * 状态:0为开始状态,1为结束状态
         *
         * @luaclass(Int)
         */
        public int status = 0;
        /**
         * 效果持续时间
         *
         * @luaclass(Int)
         */
        public int effectTime = -1;
        /**
         * 产生的UID
         *
         * @luaclass(Long)
         */
        public long uid = 0;
        /**
         * 素材ID
         *
         * @luaclass(String)
         */
        public String materialId = "";

        /**
         * ID类别
         *
         * @luaclass(Int)
         */
        public int resourceType = 0;

        /**
         * 素材ID
         *
         * @luaclass(String)
         */
        public String id = "";

    }

    @DontProguardClass
    public static final class GameStartEvent extends LuaEvent {
        /**
         * There is no initializer, so ts is 0 until set.
         */
        public long ts;
    }


    @DontProguardClass
    public static final class GameNoticeEvent extends LuaEvent {
        public int type = 0; // type == 1: show image; type == 2: show countdown
        public float locationX = 0.5f;
        public float locationY = 0.5f;
        public float width = 0.0f;
        public float height = 0.0f;
        public String imgUrl;
        public String desc; // do not remove this
        public int show; // do not remove this
    }


    @DontProguardClass
    public static final class GameMusicEvent extends LuaEvent {
        /**
         * 音乐地址
         *
         * @luaclass(string)
         */
        public String music;
        /**
         * 是否播放
         *
         * @luaclass(int)
         */
        public int play = 0;

        public int forceReplace = 0; // 失败时，是否标记禁用background音乐
        public String desc; // 仅仅用来描述, 客户端不用
        public int example = 0;
    }

    @DontProguardClass
    public static final class GameSceneMusicEvent extends LuaEvent {
        public String desc;
        public String music;

        /**
         * This starts at 1, while play in GameMusicEvent starts at 0.
         */
        public int play = 1;
    }


    @DontProguardClass
    public static final class RecoverGameEvent extends LuaEvent {
        public String gameData = "";
    }


    @DontProguardClass
    public static final class GameInitEvent extends LuaEvent {
        /**
         * 请求页面的UID
         *
         * @luaclass(Long)
         */
        public long uid = 0;

        /**
         * 素材ID
         *
         * @luaclass(String)
         */
        public String materialId = "";

        /**
         * ID类别
         *
         * @luaclass(Int)
         */
        public int resourceType = 0;

        /**
         * 时间戳的偏移数值
         *
         * @luaclass(Long)
         */
        public long offset = 0;

        /**
         * 分辨率X
         *
         * @luaclass(Int)
         */
        public int resolutionX = 0;

        /**
         * 分辨率Y
         *
         * @luaclass(Int)
         */
        public int resolutionY = 0;
    }


}
