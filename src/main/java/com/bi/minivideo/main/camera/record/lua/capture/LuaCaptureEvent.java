/*
 * Holds the event codes for the capture family, which run from 1001 to 2000, and one payload class
 * per code. Each payload extends LuaEvent, so it also carries the event code that selects it. The
 * capture listener checks the range, then parses the same JSON again into the class that matches
 * the code.
 */
package com.bi.minivideo.main.camera.record.lua.capture;

import com.yy.mobile.util.DontProguardClass;

import lua.LuaEvent;

import java.util.ArrayList;

@DontProguardClass
public class LuaCaptureEvent {
    /**
     * This has the same value as GAPTURE_STARTRECORD, so the lower bound of the range is itself a
     * handled code. Game codes end at 1000, so the two families never overlap.
     */
    public static final int LUACAPTUREMINEVENT = 1001;
    public static final int CAPTURE_ONSPEEDCHANGE = 1999; //竞速滑块数字变化（调用显示指定数字的对应表情效果，时机：滑块数字变化）

    public static final int GAPTURE_STARTRECORD = 1001;// 点击开始拍摄闪避背景音乐，录制时的指令
    public static final int GAPTURE_PAUSERECORD = 1002;// 点击暂停拍摄时的指令
    public static final int GAPTURE_SPEEDBAR = 1003;//设置或者获取竞速模式滑条
    public static final int GAPTURE_COUNTDOWN = 1004;//增加显示指定倒计时的表情
    public static final int GAPTURE_FLAHLiGHT = 1005;//点击闪光灯时的指令-开关闪光灯
    public static final int GAPTURE_CAPTUREBTN = 1006;//点击拍摄按钮动态调整颜色指令
    public static final int GAPTURE_CAMERA = 1007;//点击切换摄像头时出发的指令
    public static final int GAPTURE_TOUCH = 1008;//设置活动是否可以点击
    public static final int CAPTURE_FOCUS = 1009;//设置拍摄是否可以设置对焦
    public static final int CAPTURE_MUSICBTN = 1010;//设置音乐选择是否可用
    public static final int CAPTURE_PREVIEWBTN = 1011;//设置是否可以预览
    public static final int CAPTURE_MAXTIME = 1012;//设置拍摄最大时长
    public static final int CAPTURE_FILTER = 1013;//设置滤镜
    /**
     * This is an inclusive upper bound. Codes between the last listed one and this value pass the
     * range check but match no branch in the listener.
     */
    public static final int LUACAPTUREMAXEVENT = 2000;

    @DontProguardClass
    public static final class OnSpeedChangeEvent extends LuaEvent {
        public int setIndex = 0; //竞速滑块数字对应索引
    }

    @DontProguardClass
    public static final class FilterEvent extends LuaEvent {
        /**
         * Both fields start at -1, which is neither of the 0 and 1 values listed for enable.
         */
        public int enable = -1; //滤镜是否可用(0:恢复默认设置,1:隐藏掉所有滤镜)
        public int setIndex = -1;//滤镜索引
    }

    @DontProguardClass
    public static final class CaptureMaxTimeEvent extends LuaEvent {
        public int enable = -1; //是否可用（0:隐藏设置按钮,1:重置回默认设置）
        public int setIndex = -1;//拍摄最大时长（秒）
    }

    @DontProguardClass
    public static final class PreviewBtnEvent extends LuaEvent {
        public int enable = 0; //是否可以预览
    }

    @DontProguardClass
    public static final class MusicBtnEvent extends LuaEvent {
        public int enable = 0; //是否可用
    }

    @DontProguardClass
    public static final class FocusEvent extends LuaEvent {
        public int enable = 0; //是否可用
    }

    @DontProguardClass
    public static final class TouchEvent extends LuaEvent {
        public int enable = 0; //是否可用
    }

    @DontProguardClass
    public static final class CameraEvent extends LuaEvent {
        public int position = 0; //摄像头位置
    }

    @DontProguardClass
    public static final class CaptureBtnEvent extends LuaEvent {
        public int clickable = 0; //是否可以点击,0:不可点击,1：可点击
        public String hint = "";
    }

    @DontProguardClass
    public static final class FlashLightEvent extends LuaEvent {
        public int open = 0; //是否打开闪光灯,0:关闭,1:开启
    }

    @DontProguardClass
    public static final class CountDownEvent extends LuaEvent {
        public int setIndex = 0; //指定需要使用的倒计时的下标
    }

    @DontProguardClass
    public static final class SpeedBarEvent extends LuaEvent {
        /**
         * Unlike the other fields here, this starts as null, so a reader must check it before
         * iterating.
         */
        public ArrayList<Integer> disableIndex;
        public int visible = -1; //是否显示
        /**
         * -99 is below zero, so under the rule beside it the initial value counts as no index.
         */
        public int setIndex = -99; //竞速滑块数字，负数无效
    }

    @DontProguardClass
    public static final class PauseRecordEvent extends LuaEvent {
    }

    @DontProguardClass
    public static final class StartRecordEvent extends LuaEvent {
    }

}
