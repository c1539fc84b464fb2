/*
 * Contract for an object named by a global resource key that takes updated resource data for an
 * effect item.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

/**
 * <p> Global Resource 的抽象
 */
public interface GlobalResource {
    String getGlobalResourceKey();

    /**
     * 更新全局资源的<桥梁>
     */
    void updateGlobalResource(LocalEffectItem item, Object resourceData);
}
