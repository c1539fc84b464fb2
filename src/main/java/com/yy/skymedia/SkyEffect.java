package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * An effect object attached to a clip.
 */
public class SkyEffect extends SkyObject {

    //////////////////// Interface method declare /////////////////////////////////

    /**
     * Get the index in clip
     *
     * @return index
     */
    public int getIndex() {
        return native_getIndex(mNativeAddress);

    }

    /**
     * 效果需要的源输入列表
     *
     * @return SkyInputList
     */
    @Nullable
    public SkyInputList getInputList() {
        return native_getInputList(mNativeAddress);
    }

    /**
     * Get the OrangeFilter wrapper of this effect
     *
     * @return A SkyOFWrapper instance or null
     */
    @Nullable
    public SkyOFWrapper getOFWrapper() {
        return native_getOFWrapper(mNativeAddress);
    }

    /**
     * 获取效果参数
     *
     * @return 参数表，没有参数时为空表
     */
    @NonNull
    public Map<String, Object> getParams() {
        // Parameters come back from native code as JSON; Gson turns them into a HashMap, where
        // JSON numbers become Double.
        String json = native_getParams(mNativeAddress);
        if (json != null) {
            Gson gson = new Gson();
            Map map = gson.fromJson(json, HashMap.class);
            return map;
        }

        // A new mutable empty map when native code returns null.
        return new HashMap<String, Object>();
    }

    /**
     * 效果在clip中的时间范围
     *
     * @return Time range
     */
    @NonNull
    public SkyTimeRange getTimeRange() {

        SkyTimeRange tmp = native_getTimeRange(mNativeAddress);
        if (tmp != null) {
            return tmp;
        }

        return new SkyTimeRange(0, 0);
    }

    /**
     * 将效果移动到clip中的新位置
     *
     * @param index 目标位置
     * @return 移动成功返回true
     */
    public boolean moveToIndex(int index) {
        return native_moveToIndex(mNativeAddress, index);
    }

    /**
     * 重新加载
     */
    public void reload() {
        native_reload(mNativeAddress);
    }

    /**
     * 从父clip移除
     */
    public void removeFromOwner() {
        native_removeFromOwner(mNativeAddress);
        // The address is set to 0 after removal; later calls pass 0 to native code.
        mNativeAddress = 0;
    }

    /**
     * 设置每个参数的key frame 曲线
     *
     * @param key 参数的key
     * @param paramCurve 曲线
     */
    public void setParamCurve(@NonNull String key, @NonNull SkyCurve paramCurve) {
        native_setParamCurve(mNativeAddress, key, paramCurve);
    }

    /**
     * 设置效果在clip中的时间范围
     *
     * @param timeRangeInClip 在clip中的范围
     */
    public void setTimeRange(@NonNull SkyTimeRange timeRangeInClip) {
        natvie_setTimeRange(mNativeAddress, timeRangeInClip);
    }

    /**
     * 自定义参数
     *
     * @param newParams new params
     */
    public void updateParams(@NonNull Map<String, Object> newParams) {

        Gson gson = new Gson();
        // Params are sent to native code as JSON text.
        native_updateParams(mNativeAddress, gson.toJson(newParams));
    }



    //////////////////// Native method declare /////////////////////////////////
    private native int native_getIndex(long address);
    private native SkyInputList native_getInputList(long address);
    private native SkyOFWrapper native_getOFWrapper(long address);
    private native String native_getParams(long address);
    private native SkyTimeRange native_getTimeRange(long address);
    private native boolean native_moveToIndex(long address, int index);
    private native void native_reload(long address);
    private native void native_removeFromOwner(long address);
    private native void native_setParamCurve(long address, String key, SkyCurve paramCurve);
    private native void native_updateParams(long address, String json);
    private native void natvie_setTimeRange(long address, SkyTimeRange timeRangeInClip);


}
