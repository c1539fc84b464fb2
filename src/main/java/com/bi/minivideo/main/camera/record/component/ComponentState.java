package com.bi.minivideo.main.camera.record.component;

/**
 * 组件状态基接口
 */
public interface ComponentState {

}
